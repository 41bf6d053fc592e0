/*
 * Reads the response data as a JSON array of objects, maps each object to a CodeLabelValue and
 * passes the list to the callback. An empty array and a JSON parse error are both reported as
 * invalid-format failures. Empty data produces no callback at all, so a caller waiting on this
 * handler gets no answer in that case.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.CodeLabelValue;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkListHandler extends BaseResponseHandler<List<CodeLabelValue>> {
    public LinkListHandler(DataCallback<List<CodeLabelValue>> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        if(!TextUtils.isEmpty(data)) {
            try {
                // Throws JSONException if data is not a JSON array, and control then passes to the
                // catch below.
                JSONArray arr = new JSONArray(data);

                if (null != arr && arr.length() != 0) {
                    List<CodeLabelValue> linkItems = new ArrayList<CodeLabelValue>();

                    for (int i = 0; i < arr.length(); i++) {
                        CodeLabelValue item = new CodeLabelValue();
                        // getJSONObject throws when an element is not an object, so one bad
                        // element fails the whole response instead of being skipped.
                        JSONObject obj = arr.getJSONObject(i);
                        // Field mapping: title goes to code and link goes to label. optString
                        // returns an empty string for a missing key, so an absent field never
                        // fails the parse.
                        item.setCode(obj.optString("title"));
                        item.setLabel(obj.optString("link"));
                        item.setId(obj.optString("id"));
                        item.setSn(obj.optString("sn"));
                        linkItems.add(item);
                    }
                    if (null != linkItems && linkItems.size() != 0) {
                        callback.onSuccess(linkItems);
                    } else {
                        callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
                    }
                } else {
                    callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
                }
            } catch (JSONException e) {
                callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "\u672a\u77e5\u7684\u6570\u636e\u7ed3\u6784");
            }
        }
    }

    /**
     * Adds nothing to the base failure handling; any error reporting happens in the base class.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }
}
