/*
 * Delivers a successful reply as a list of strings parsed by ProvinceParse, after the base class
 * has checked the envelope and filled data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.parse.ProvinceParse;

public class CategoryListHandler extends BaseResponseHandler<List<String>> {


    public CategoryListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        ProvinceParse parser = new ProvinceParse();
        List<String> list = parser.parseList(data);
        // A null or empty list is reported as empty data, so the caller gets the same error as for
        // a blank reply.
        if (list == null || list.size() <= 0) {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        } else {
            callback.onSuccess(list);
        }
    }
}
