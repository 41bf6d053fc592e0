// Stand-in for the Umeng social SDK interface com.umeng.socialize.controller.UMSocialService.
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

/**
 * Declares only four of the Umeng SDK interface's many methods.
 */
public interface UMSocialService {
    void setShareMedia(BaseShareContent content);

    void openShare(Activity activity, boolean forceLogin);

    void registerListener(SocializeListeners.SnsPostListener listener);

    SocializeConfig getConfig();
}
