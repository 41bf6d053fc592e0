package com.norleren.artexam.callback2;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;

public class NullCheckStringHandler extends BaseResponseHandler<String> {

    public NullCheckStringHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // The callback null check is the only guard. data may be null or empty. A refused reply was
        // already passed to onFailure by super, which then leaves message unset.
        if (callback != null && message != null)
            callback.onSuccess(data);
    }
}
