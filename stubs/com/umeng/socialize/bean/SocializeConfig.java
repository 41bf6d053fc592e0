// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeConfig, the object
// UMSocialService.getConfig() returns: platforms and SSO handlers of the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<SHARE_MEDIA> removed = new ArrayList<SHARE_MEDIA>();
    private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();
    private UMSsoHandler ssoHandler;

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandler = handler;
    }

    public void removePlatform(SHARE_MEDIA[] platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public void setPlatformOrder(SHARE_MEDIA... platforms) {
        order.clear();
        order.addAll(Arrays.asList(platforms));
    }

    /**
     * The handler of an SSO login that was started for a result. This
     * stand-in starts no SSO activity, so no request code belongs to one.
     */
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
