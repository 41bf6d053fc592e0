/*
 * Extracts the user_id field from a JSON object in the response data and passes it to the
 * callback. Empty data produces no callback. A missing or empty user_id is reported with the
 * empty-data code, and malformed JSON with the invalid-format code.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIdHandler extends BaseResponseHandler<String> {
    public UserIdHandler(DataCallback<String> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                String userId = object.optString("user_id");
                if (!TextUtils.isEmpty(userId)) {
                    callback.onSuccess(userId);
                } else {
                    // Uses the empty-data code but the same fixed message as the format failures,
                    // so only the code tells the two cases apart.
                    callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
                }
            } catch (JSONException e) {
                // The stack trace is printed first, and then the caller is still told the format
                // was invalid.
                e.printStackTrace();
                callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
            }
        }
    }
}
