/*
 * Parses the data of a successful reply into one TeacherDetail with TeacherDetailParser and passes
 * it to the callback, after the base class has checked the envelope.
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.TeacherDetail;
import com.norleren.artexam.parse.TeacherDetailParser;

public class TeachDetailHandler extends BaseResponseHandler<TeacherDetail> {

    private static final String tag = "TeachDetail";

    public TeachDetailHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        TeacherDetailParser parser = new TeacherDetailParser();
        TeacherDetail detail = parser.parseTeacher(data);
        // A null parse result is reported as an unknown data structure, not as empty data.
        if (detail == null) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(detail);
        }
    }
}
