/*
 * Delivers a successful reply as a list of Comments parsed by CommentParse.parseComments, after
 * the base class has accepted the envelope.
 */
package com.norleren.artexam.callback2;

import java.util.List;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.parse.CommentParse;

public class RecordListHandler extends BaseResponseHandler<List<Comments>> {

    public RecordListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // A null message means the base class already reported the failure.
        if (message == null)
            return;

        CommentParse commentParse = new CommentParse();
        List<Comments> comments = commentParse.parseComments(data);
        // Only a non-empty list succeeds; null or no items are reported as an unknown data
        // structure.
        if (comments != null && comments.size() > 0) {
            callback.onSuccess(comments);
        } else {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        }

    }
}
