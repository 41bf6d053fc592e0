package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.model.Subject;
import com.norleren.artexam.parse.SubjectParse;

public class SubjectListHandler extends BaseResponseHandler<List<Subject>> {


    public SubjectListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        super.a(statusCode, headers, responseBody);
        SubjectParse parser = new SubjectParse();
        // A null or empty subject list is reported as code 3. Only a non-empty list reaches
        // onSuccess.
        List<Subject> list = parser.parseList(data);
        if (list == null || list.size() == 0) {
            callback.onFailure(3, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
