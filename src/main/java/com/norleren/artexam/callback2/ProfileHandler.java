/*
 * Converts a JSON profile object in the response data into a map with seven fixed keys and passes
 * it to the callback. Empty data and malformed JSON become failures with different codes. The
 * map's keys match the JSON field names, so callers read it with the same names the server uses.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileHandler extends BaseResponseHandler<Map<String, String>> {
    /**
     * Replaced by a new map on each non-empty response, so a map already handed to the callback is
     * not changed by later responses.
     */
    private Map<String, String> profileMap;
    public ProfileHandler(DataCallback<Map<String, String>> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        if (TextUtils.isEmpty(data)) {
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "\u83b7\u53d6\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u8bd5");
        } else {
            profileMap = new HashMap<String, String>();
            try {
                JSONObject object = new JSONObject(data);

                // Each of the seven keys is always present. optString stores an empty string when
                // the JSON lacks a field, so callers cannot tell a missing field from an empty
                // one.
                profileMap.put("head_img", object.optString("head_img"));
                profileMap.put("user_name", object.optString("user_name"));
                profileMap.put("phone", object.optString("phone"));
                profileMap.put("real_name", object.optString("real_name"));
                profileMap.put("birthday", object.optString("birthday"));
                profileMap.put("gender", object.optString("gender"));
                profileMap.put("address", object.optString("address"));
                callback.onSuccess(profileMap);
            } catch (JSONException e) {
                // A JSONException here means data was not a JSON object; no partial map is
                // delivered.
                callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
            }
        }
    }
}
