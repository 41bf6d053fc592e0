/*
 * Parses the data of a successful reply into one ExamDetail with SchoolParser and passes it to the
 * callback, after the base class has checked the envelope.
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.parse.SchoolParser;

public class UniversityDetailHandler extends BaseResponseHandler<ExamDetail> {

    private static final String tag = "UniversityDetail";

    public UniversityDetailHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        SchoolParser parser = new SchoolParser();
        ExamDetail detail = parser.parseSchool(data);
        // A null parse result is reported as empty data.
        if (detail != null) {
            callback.onSuccess(detail);
        } else {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        }
    }
}
