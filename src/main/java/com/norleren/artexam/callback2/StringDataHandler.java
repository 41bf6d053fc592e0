/*
 * Passes the data string of an accepted reply to the callback unchanged; the base class has
 * already reported any refused reply, which leaves message null.
 */
package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;

public class StringDataHandler extends BaseResponseHandler<String> {


    public StringDataHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        if (callback != null)
            callback.onSuccess(data);
    }
}
