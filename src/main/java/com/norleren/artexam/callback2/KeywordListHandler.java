/*
 * Delivers a successful reply as a list of strings parsed by RegionParse, once the base class has
 * checked the envelope and filled data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.parse.RegionParse;

public class KeywordListHandler extends BaseResponseHandler<List<String>> {

    public KeywordListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        RegionParse parser = new RegionParse();
        List<String> list = parser.parseList(data);
        // A null or empty list is reported as an unknown data structure.
        if (list == null || list.size() == 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
