// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler (obfuscated name e),
// the base of the platform handlers.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class e {
    private boolean added;

    /** addToSocialSDK */
    public void i() {
        added = true;
    }

    /** authorizeCallBack(requestCode, resultCode, data): no SSO login runs here, so nothing to finish. */
    public void a(int requestCode, int resultCode, Intent data) {
    }
}
