// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.QZoneSsoHandler (obfuscated name b_2).
package com.umeng.socialize.sso;

import android.app.Activity;

public class b_2 extends e {
    public b_2(Activity activity, String appId, String appKey) {
    }
}
