/*
 * Mutable holder for the fields of a unified order response: app and merchant ids, a nonce, a
 * signature, result and return codes, a return message, a prepay id and a trade type. Every field
 * is a String copied in through its setter without parsing or validation, so values keep exactly
 * the text passed in.
 */
package com.norleren.artexam.model;

/**
 * A WeChat unified order answer (WechatPayHandler).
 */
public class PayParam {
    private String appId;
    private String mchId;
    private String nonceStr;
    private String sign;
    private String resultCode;
    /**
     * Null until set, like every field here; the getters do no defaulting.
     */
    private String prepayId;
    private String tradeType;
    private String returnMsg;
    private String returnCode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMchId() {
        return mchId;
    }

    public void setMchId(String mchId) {
        this.mchId = mchId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }
}
