/*
 * Reads the data of a successful reply as a JSON array and delivers each element as a string. An
 * empty array, or data that is not an array, is reported as an unknown data structure; the base
 * class has checked the envelope before this runs.
 */
package com.norleren.artexam.callback2;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;

public class StringListHandler extends BaseResponseHandler<List<String>> {


    public StringListHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        try {
            // data must be a JSON array. Otherwise it is reported as code 3.
            JSONArray arr = new JSONArray(data);

            // An empty array "[]" also counts as an unknown structure, so callers never receive an
            // empty list.
            if (arr == null || arr.length() == 0) {
                callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
                return;
            }

            List<String> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                // optString gives each element's string form, e.g. [1, "a"] yields the list "1",
                // "a".
                list.add(arr.optString(i));
            }
            callback.onSuccess(list);

        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }
}
