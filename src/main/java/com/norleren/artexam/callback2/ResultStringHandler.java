/*
 * Reads the result field from a JSON object in the response data and passes it to the callback as
 * a string. A parse error is printed, not rethrown, and then ends as an invalid-format failure.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultStringHandler extends BaseResponseHandler<String> {
    public ResultStringHandler(DataCallback<String> callback) {
        super(callback);
    }

    private static final String TEACH_TAG = "TeachDetail";
    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        // optString returns an empty string, not null, for a missing key. result therefore stays
        // null only when parsing throws, and an empty result is still delivered as a success.
        String result = null;
        try {
            JSONObject object = new JSONObject(data);
            result = object.optString("result");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
        }
    }
}
