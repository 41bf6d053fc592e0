/*
 * Parses the data of a successful reply into one EntryWrapper with ShowParse. The base class
 * checks the envelope; this class then rejects empty data before parsing and reports a null parse
 * as an unknown structure.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import org.apache.http.Header;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.EntryWrapper;
import com.norleren.artexam.parse.ShowParse;

public class SingleItemHandler extends BaseResponseHandler {

    public SingleItemHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        // Empty data can get here when the base class accepts it because msg is "ok", so it is
        // caught before ShowParse runs.
        if (TextUtils.isEmpty(data)) {
            if (callback != null)
                callback.onFailure(ErrorCodes.CODE_EMPTY_DATA, "获取数据为空，请重试");
            return;
        }
        ShowParse parser = new ShowParse();
        // Raw type, so the EntryWrapper is delivered as is. A null parse result is code 3.
        EntryWrapper show = parser.parseShow(data);
        if (show != null) {
            callback.onSuccess(show);
        } else {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        }
    }
}
