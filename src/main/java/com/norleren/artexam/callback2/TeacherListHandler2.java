/*
 * Parses a list of OrderItem from the response data with OrderParse and delivers it when it is
 * non-empty. A null or empty list is reported as an invalid-format failure. Empty data is not
 * checked before parsing.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.parse.OrderParse;

import java.util.List;

import org.apache.http.Header;

public class TeacherListHandler2 extends BaseResponseHandler<List<OrderItem>> {
    public TeacherListHandler2(DataCallback<List<OrderItem>> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        List<OrderItem> orderItems = new OrderParse().parseList(data);

        if (null != orderItems && orderItems.size() != 0) {
            callback.onSuccess(orderItems);
        } else {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
        }
    }
}
