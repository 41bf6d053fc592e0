/*
 * Delivers a successful reply as a list of RecordDetail items parsed by TeacherDetailParse, after
 * the base class has accepted the envelope and set data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.parse.TeacherDetailParse;

public class CourseListHandler extends BaseResponseHandler<List<RecordDetail>> {


    public CourseListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        TeacherDetailParse parser = new TeacherDetailParse();
        List<RecordDetail> list = parser.parseList(data);
        // A null or empty list is reported with the invalid-format code, so callers never get an
        // empty success.
        if (list == null || list.size() <= 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
