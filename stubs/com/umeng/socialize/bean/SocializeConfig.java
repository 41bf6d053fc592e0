// Stand-in for the Umeng social SDK class com.umeng.socialize.bean.SocializeConfig, the object
// UMSocialService.c() (getConfig) returns: platforms and SSO handlers of the share board.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.e;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {

    private final List<h> removed = new ArrayList<h>();
    private final List<h> order = new ArrayList<h>();
    private e ssoHandler;

    /** setSsoHandler */
    public void a(e handler) {
        ssoHandler = handler;
    }

    /** removePlatform */
    public void b(h[] platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    /** setPlatformOrder */
    public void c(h... platforms) {
        order.clear();
        order.addAll(Arrays.asList(platforms));
    }

    /**
     * getSsoHandler(requestCode): the handler of an SSO login that was started for a result. This
     * stand-in starts no SSO activity, so no request code belongs to one.
     */
    public e a(int requestCode) {
        return null;
    }
}
