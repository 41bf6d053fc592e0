/*
 * Builds a PayParam from the data of a successful reply, copying nine fields of a JSON object such
 * as appid, prepay_id and sign. The base class checks the envelope first; data that is not a JSON
 * object becomes an invalid-format failure.
 */
package com.norleren.artexam.callback2;

import android.text.TextUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.PayParam;

public class WechatPayHandler extends BaseResponseHandler<PayParam> {


    public WechatPayHandler(DataCallback callback) {
        super(callback);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.onSuccess(statusCode, headers, responseBody);
        if (message == null)
            return;
        try {
            // Empty data sends nothing to the callback, neither success nor failure.
            if (!TextUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                PayParam wechat = new PayParam();
                // optString gives an empty string for a missing key, so absent fields become empty
                // rather than null.
                wechat.setAppId(json.optString("appid"));
                wechat.setMchId(json.optString("mch_id"));
                wechat.setNonceStr(json.optString("nonce_str"));
                wechat.setSign(json.optString("sign"));
                wechat.setResultCode(json.optString("result_code"));
                wechat.setPrepayId(json.optString("prepay_id"));
                wechat.setTradeType(json.optString("trade_type"));
                wechat.setReturnCode(json.optString("return_code"));
                wechat.setReturnMsg(json.optString("return_msg"));
                callback.onSuccess(wechat);
            }
        } catch (JSONException e) {
            callback.onFailure(ErrorCodes.CODE_INVALID_FORMAT, "未知的数据结构");
        }
    }
}
