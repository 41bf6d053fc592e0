/*
 * Delivers a successful reply as a list of RecomTeacher items parsed by RecommendParse, once the
 * base class has accepted the envelope and filled data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.parse.RecommendParse;

public class TeacherListHandler extends BaseResponseHandler<List<RecomTeacher>> {


    public TeacherListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        RecommendParse parser = new RecommendParse();
        List<RecomTeacher> list = parser.parseList(data);
        // A null or empty list is reported with the invalid-format code.
        if (list == null || list.size() == 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
