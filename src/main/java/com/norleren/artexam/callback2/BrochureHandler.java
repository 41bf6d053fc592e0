/*
 * Parses a successful reply with EnrollmentParser and, when that yields items, delivers the
 * parser's sections rather than the list itself. The base class runs first, since it fills data
 * and leaves message null on a refused reply.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.UniversityArticle;
import com.norleren.artexam.parse.EnrollmentParser;

public class BrochureHandler extends BaseResponseHandler {

    private static final String tag = "BrochureProvider";

    public BrochureHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        EnrollmentParser parser = new EnrollmentParser();
        List<UniversityArticle> list = parser.parseList(data);
        // A data string that parses to no articles, or to null, is reported as empty data.
        if (list != null && list.size() > 0) {
            callback.onSuccess(parser.getSections());
        } else {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        }
    }
}
