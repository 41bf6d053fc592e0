/*
 * Parses a successful reply into one CourseDetail with ScoreParse and passes it to the callback,
 * after the base class has checked the envelope.
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.CourseDetail;
import com.norleren.artexam.parse.ScoreParse;

public class CourseDetailHandler extends BaseResponseHandler<CourseDetail> {

    /**
     * Holds the last parsed detail; each accepted reply overwrites it, including with null.
     */
    private CourseDetail detail;

    public CourseDetailHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        ScoreParse parser = new ScoreParse();
        detail = parser.parseScore(data);
        if (detail != null) {
            callback.onSuccess(detail);
        } else {
            // A null parse result is reported as empty data.
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        }
    }
}
