/*
 * Passes the data string of an accepted reply straight to the callback, unparsed; it may be empty
 * or the literal "null" when msg is "ok".
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;

public class PlainStringHandler extends BaseResponseHandler<String> {

    public PlainStringHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;

        callback.onSuccess(data);
    }
}
