/*
 * Parses expert comments from the response data with CommentParse and hands a non-empty list to
 * the callback. Parsing runs before the null-callback check. Both a null and an empty result are
 * reported with the empty-data code rather than the invalid-format code used by the other list
 * handlers.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.ExpertComment;
import com.norleren.artexam.parse.CommentParse;

import java.util.List;

import org.apache.http.Header;

public class ExpertListHandler extends BaseResponseHandler<List<ExpertComment>> {
    public ExpertListHandler(DataCallback<List<ExpertComment>> callback) {
        super(callback);
    }

    private static final String EXPERT_TAG = "ExpertProvider";
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
        super.onSuccess(statusCode, headers, body);
        if (message == null)
            return;
        // Data goes to the parser without an emptiness check, so blank data ends in the empty-data
        // failure only if the parser returns null or an empty list.
        List<ExpertComment> experts = new CommentParse().parseExpertComments(data);
        if (null != callback) {
            if (null != experts && experts.size() > 0) {
                callback.onSuccess(experts);
            } else {
                callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u8bd5");
            }
        }
    }
}
