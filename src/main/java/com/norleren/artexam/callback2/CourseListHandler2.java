/*
 * Parses the response data into MessageInfo items with MessageParse and passes a non-empty list to
 * the callback. A null or empty result is reported as an invalid-format failure. Empty data is not
 * checked first; it goes straight to the parser, and the parser's output decides the outcome.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.MessageInfo;
import com.norleren.artexam.parse.MessageParse;

import java.util.List;

import org.apache.http.Header;

public class CourseListHandler2 extends BaseResponseHandler<List<MessageInfo>> {
    public CourseListHandler2(DataCallback<List<MessageInfo>> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        List<MessageInfo> messages = new MessageParse().parseList(data);

        if (null != messages && messages.size() != 0) {
            callback.onSuccess(messages);
        } else {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
        }
    }
}
