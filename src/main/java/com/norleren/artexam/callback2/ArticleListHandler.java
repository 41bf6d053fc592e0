/*
 * Delivers a successful reply as a list of articles to a DataCallback. The base class validates
 * the envelope and fills message and data first; this class then parses data with ArticleParse.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.Article;
import com.norleren.artexam.parse.ArticleParse;

public class ArticleListHandler extends BaseResponseHandler<List<Article>> {

    private static final String tag = "ArticleProvider";


    public ArticleListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        // Empty data is reported before parsing, so ArticleParse never sees an empty string.
        if (TextUtils.isEmpty(data)) {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
            return;
        }
        ArticleParse parser = new ArticleParse();
        List<Article> list = parser.parseList(data);
        // A null or empty list counts as an unknown structure, not as empty data.
        if (list == null || list.size() == 0) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        } else {
            callback.onSuccess(list);
        }
    }
}
