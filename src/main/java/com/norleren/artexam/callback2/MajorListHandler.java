package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.model.Major;
import com.norleren.artexam.parse.RecordParse;

public class MajorListHandler extends BaseResponseHandler<List<Major>> {


    public MajorListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody) {
        super.a(statusCode, headers, responseBody);
        RecordParse parser = new RecordParse();
        // A null or empty major list is reported as code 3. onSuccess only receives a non-empty
        // list.
        List<Major> list = parser.parseList(data);
        if (list == null || list.size() <= 0) {
            callback.onFailure(3, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
