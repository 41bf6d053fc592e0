/*
 * Declares a handler typed for a string-to-string map that does no work of its own. Its onSuccess
 * only runs the base handler's onSuccess, so any delivery to the callback must happen there.
 */
package com.norleren.artexam.callback2;

import com.norleren.artexam.api.DataCallback;

import java.util.Map;

import org.apache.http.Header;

public class MapHandler2 extends BaseResponseHandler<Map<String, String>> {
    public MapHandler2(DataCallback<Map<String, String>> callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
    }
}
