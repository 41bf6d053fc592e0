/*
 * Adapts a loopj response to a DataCallback: an empty body becomes failure code 1, any HTTP
 * failure becomes CODE_UNKNOWN, and a non-empty body triggers no callback.
 */
package com.norleren.artexam.api;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

public class NoDataCheckHandler<T> extends AsyncHttpResponseHandler {
    private DataCallback<T> callback;

    public NoDataCheckHandler(DataCallback<T> tDataCallback) {
        callback = tDataCallback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Decoded with the platform default charset before the emptiness check.
        String result = new String(responseBody);
        if (TextUtils.isEmpty(result))
        callback.onFailure(1, "has no data");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        callback.onFailure(ErrorCodes.CODE_UNKNOWN, "未知错误");
    }
}
