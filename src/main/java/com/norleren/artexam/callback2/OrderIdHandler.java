/*
 * Extracts the order_id field from a JSON object in the response data and passes it to the
 * callback as a string. Empty data forwards the base handler's own code and message. A missing or
 * empty order_id and malformed JSON are both reported as invalid format with a fixed message.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderIdHandler extends BaseResponseHandler<String> {
    public OrderIdHandler(DataCallback<String> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        try {
            if(TextUtils.isEmpty(data)) {
                // Reuses the code and message left by the base handler instead of a fixed error,
                // so the server's own status reaches the caller.
                callback.onFailure(code, message);
            } else {
                JSONObject object = new JSONObject(data);
                String orderId = object.optString("order_id");
                if (!TextUtils.isEmpty(orderId)) {
                    callback.onSuccess(orderId);
                } else {
                    callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
                }
            }

        } catch (JSONException e) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
        }
    }
}
