// Stand-in for the Umeng social SDK interface com.umeng.socialize.controller.UMSocialService.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {
    /** setShareMedia */
    void a(BaseShareContent content);

    /** openShare(activity, forceLogin) */
    void a(Activity activity, boolean forceLogin);

    /** registerListener */
    void a(SocializeListeners.SnsPostListener listener);

    /** getConfig */
    SocializeConfig c();
}
