package com.norleren.artexam.api;

import android.text.TextUtils;

import com.c.a.a.d;

import org.apache.http.Header;

public class NoDataCheckHandler<T> extends d {
    private DataCallback<T> callback;

    public NoDataCheckHandler(DataCallback<T> tDataCallback) {
        callback = tDataCallback;
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] o) {
        String result = new String(o);
        if (TextUtils.isEmpty(result))
        callback.onFailure(1, "has no data");
    }

    @Override
    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }
}
