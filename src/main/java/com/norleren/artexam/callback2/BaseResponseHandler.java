/*
 * Common base for the response handlers: it logs each raw reply, unpacks the JSON envelope through
 * ApiResponse and filters out failures before subclasses see any data. A subclass overrides
 * onSuccess, calls super first, then returns if message is null, since a failure was already sent
 * to the callback; otherwise it parses data. Transport failures go through onFailure as an unknown
 * error, and all results reach the caller only through the DataCallback given to the constructor.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import org.apache.http.Header;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.parse.ApiResponse;
import com.norleren.artexam.util.LogUtils;

/**
 * 数据请求Handler
 * 统一分层处理成功或失败
 */
public class BaseResponseHandler<T> extends AsyncHttpResponseHandler {
    /**
     * Fields 18-21 are set only when every check below passes or callback is null. After an early
     * return message is null, so subclasses can tell a reported failure; the others keep their old
     * values, which are null or 0 on a new handler.
     */
    protected String message;
    protected String data;
    protected int code;
    protected int extra;

    /**
     * Prefixed with the runtime subclass name, so log lines show which handler took the reply.
     */
    private final String tag = getClass().getSimpleName() + "_";
    protected DataCallback<T> callback;

    public BaseResponseHandler(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // Cleared first so a reused handler does not keep a message from an earlier reply and look
        // successful.
        message = null;
        // Decoded with the platform default charset.
        String json = new String(responseBody);
        LogUtils.error(tag + "tzy_answer", "------------------------分割线------------------------");
        LogUtils.error(tag + "tzy_answer_Code", " " + statusCode);
        LogUtils.error(tag + "tzy_answer_Data", " " + json);
        LogUtils.error(tag + "tzy_answer", "------------------------分割线------------------------");
        LogUtils.error(tag + "tzy_answer", " ");
        ApiResponse res = ApiResponse.parsePaged(json);
        if (callback != null) {
            if (TextUtils.isEmpty(json)) {
                callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
                return;
            }
            if (res.code == ErrorCodes.CODE_INVALID_FORMAT) {
                callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
                return;
            }
            // Any nonzero code is passed through with the server's own msg.
            if (res.code != 0) {
                callback.onFailure(res.code, res.msg);
                return;
            }
            // 数据为空时只有 msg 为 ok 才算成功
            if ((TextUtils.isEmpty(res.data) || res.data.equals("null"))
                    && (!res.msg.toLowerCase().equals("ok") || res.code != 0)) {
                callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
                return;
            }
        }
        // Also reached when callback is null, in which case the fields are filled without any of
        // the checks above.
        data = res.data;
        message = res.msg;
        code = res.code;
        extra = res.total;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        if (callback != null)
            callback.onFailure(ErrorCodes.CODE_UNKNOWN, "未知错误");
    }

    public DataCallback getCallback() {
        return callback;
    }
}
