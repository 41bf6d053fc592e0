/*
 * Parses the data of a successful reply as one JSON object and turns it into Comments with
 * CommentParse. The base class checks the envelope first; a data string that is not a JSON object
 * becomes an invalid-format failure.
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.parse.CommentParse;

public class JsonObjectHandler extends BaseResponseHandler<Comments> {


    public JsonObjectHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        CommentParse commentParse = new CommentParse();
        // A literal "null" data string, which the base class lets through when msg is "ok", ends
        // here with no callback at all.
        if (data.equals("null")) return;
        Comments comments = null;
        try {
            // Data that is not a JSON object is reported as code 3.
            comments = commentParse.parseComment(new JSONObject(data));
            callback.onSuccess(comments);
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        }
    }
}
