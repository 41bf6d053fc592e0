// Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.controller.UMWXHandler: the
// WeChat / WeChat Moments platform handler.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
    private boolean toCircle;
    private boolean flag;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** This handler shares to WeChat Moments instead of a chat. */
    public void setToCircle(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** a boolean option of the handler (the SDK's name for it is not known) */
    public void e(boolean flag) {
        this.flag = flag;
    }
}
