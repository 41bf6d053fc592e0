// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMQQSsoHandler (obfuscated name d).
package com.umeng.socialize.sso;

import android.app.Activity;

public class d extends e {
    public d(Activity activity, String appId, String appKey) {
    }
}
