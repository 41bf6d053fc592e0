// Stand-in for the Umeng social SDK class com.umeng.socialize.weixin.controller.UMWXHandler
// (obfuscated com.umeng.socialize.weixin.a.a_2): the WeChat / WeChat Moments platform handler.
package com.umeng.socialize.weixin.a;

import android.content.Context;

import com.umeng.socialize.sso.e;

public class a_2 extends e {
    private boolean toCircle;
    private boolean flag;

    public a_2(Context context, String appId, String appSecret) {
    }

    /** setToCircle: this handler shares to WeChat Moments instead of a chat */
    public void d(boolean toCircle) {
        this.toCircle = toCircle;
    }

    /** a boolean option of the handler (the SDK's name for it is not known) */
    public void e(boolean flag) {
        this.flag = flag;
    }
}
