/*
 * Parses a successful reply with CategoryParse and hands the parser's entries to the callback. The
 * base class must run first, since it fills data and leaves message null when the envelope is
 * refused.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.PagedResult;
import com.norleren.artexam.parse.CategoryParse;

public class ArtsExamHandler extends BaseResponseHandler {

    private static final String tag = "ArtsExamProvider";

    public ArtsExamHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        CategoryParse parser = new CategoryParse();
        List<PagedResult> list = parser.parseList(data);
        if (list == null || list.size() <= 0) {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        } else {
            // The parsed list only decides success; what is delivered is the parser's entries
            // field, not the list.
            callback.onSuccess(parser.entries);
        }
    }
}
