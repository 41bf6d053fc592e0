/*
 * Delivers a successful reply as a list of UniversityArticle items parsed by EnrollmentParser,
 * after the base class has accepted the envelope and filled data.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.UniversityArticle;
import com.norleren.artexam.parse.EnrollmentParser;

public class UniArticleListHandler extends BaseResponseHandler<List<UniversityArticle>> {

    private static final String tag = "UniArticleProvider";

    public UniArticleListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        EnrollmentParser parser = new EnrollmentParser();
        List<UniversityArticle> list = parser.parseList(data);
        // Only a non-empty list succeeds; null or zero items become an empty-data failure rather
        // than an unknown structure.
        if (list != null && list.size() > 0) {
            callback.onSuccess(list);
        } else {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
        }
    }
}
