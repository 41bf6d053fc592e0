/*
 * Runs only the base checks and sends nothing on success; the callback hears only about failures
 * reported by the base class.
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;

public class EmptyStringHandler extends BaseResponseHandler<String> {

    public EmptyStringHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
    }
}
