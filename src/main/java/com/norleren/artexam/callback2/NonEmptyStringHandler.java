/*
 * Passes the data string of a successful reply to the callback only when it is non-empty and the
 * HTTP status is 0 or 200; other accepted replies become empty-data failures.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;

/**
 * 方法需要确保非空
 */
public class NonEmptyStringHandler extends BaseResponseHandler<String> {

    public NonEmptyStringHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        // A null message means the base class already sent a failure, so returning here avoids a
        // second report.
        if (message == null)
            return;
        // Succeeds only for status 0 or 200 with non-empty data. Any other case is reported as empty
        // data (code 2).
        if((statusCode == 0 || statusCode == 200) && !TextUtils.isEmpty(data))
            callback.onSuccess(data);
        else
            callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        super.onFailure(statusCode, headers, responseBody, error);
    }
}
