/*
 * Parses a single OrderItem from the response data with OrderParse and passes the parser's result
 * to the callback when the callback is non-null. This class never reports a failure itself.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.parse.OrderParse;

import org.apache.http.Header;

public class TeacherHandler extends BaseResponseHandler<OrderItem> {
    public TeacherHandler(DataCallback<OrderItem> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        // No emptiness or null check surrounds the parse, so what reaches onSuccess depends
        // entirely on OrderParse.
        OrderItem orderItem = new OrderParse().parseString(data);
        if (callback != null) {
            callback.onSuccess(orderItem);
        }
    }
}
