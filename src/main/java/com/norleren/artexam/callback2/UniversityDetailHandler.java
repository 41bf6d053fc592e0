package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.model.UniversityDetail;
import com.norleren.artexam.parse.SchoolParser;

public class UniversityDetailHandler extends BaseResponseHandler<UniversityDetail> {

    private static final String tag = "UniversityDetail";

    public UniversityDetailHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        super.a(statusCode, headers, responseBody);

        SchoolParser parser = new SchoolParser();
        // A null parse result means empty data (code 2). A non-null detail goes to onSuccess
        // unchecked.
        UniversityDetail detail = parser.parseSchool(data);
        if (detail != null) {
            callback.onSuccess(detail);
        } else {
            callback.onFailure(2, "获取数据为空，请重试");
        }
    }
}
