package com.norleren.artexam.callback2;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;

public class RawResponseMapHandler extends BaseResponseHandler<Map<String, String>> {

    public RawResponseMapHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // A refused reply was already passed to onFailure by super, which then leaves message unset.
        if (message == null)
            return;
        // Bundles code, msg and data as strings under those keys. Code 0 becomes "0", and data may
        // be null.
        Map<String, String> map = new HashMap<>();
        map.put("code", code + "");
        map.put("msg",message);
        map.put("data", data);
        callback.onSuccess(map);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody,error);
    }
}
