package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.model.Teacher;
import com.norleren.artexam.parse.RecommendParse;

public class TeacherListHandler extends BaseResponseHandler<List<Teacher>> {


    public TeacherListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        super.a(statusCode, headers, responseBody);
        RecommendParse parser = new RecommendParse();
        // A null or empty teacher list is code 3. onSuccess only ever sees a list with at least
        // one element.
        List<Teacher> list = parser.parseList(data);
        if (list == null || list.size() == 0) {
            callback.onFailure(3, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
