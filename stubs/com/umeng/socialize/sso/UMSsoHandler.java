// Stand-in for the Umeng social SDK class com.umeng.socialize.sso.UMSsoHandler, the
// base of the platform handlers.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    private boolean added;

    public void addToSocialSDK() {
        added = true;
    }

    /** No SSO login runs here, so nothing to finish. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
