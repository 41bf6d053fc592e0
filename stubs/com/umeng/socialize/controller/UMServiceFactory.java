// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.UMServiceFactory and the
// UMSocialService it hands out. No platform client or share server exists here:
// opening the share board shares nothing, and the registered listeners are told, on the main thread
// after the call (as when the user closes the board), that the share was cancelled (status 40000).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMServiceFactory {

    private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = services.get(descriptor);
        if (service == null) {
            service = new StandInService();
            services.put(descriptor, service);
        }
        return service;
    }

    private static class StandInService implements UMSocialService {
        private static final int ST_CODE_ERROR_CANCEL = 40000;

        private final SocializeConfig config = new SocializeConfig();
        private final List<SocializeListeners.SnsPostListener> listeners = new ArrayList<SocializeListeners.SnsPostListener>();
        private final List<BaseShareContent> contents = new ArrayList<BaseShareContent>();

        @Override
        public void setShareMedia(BaseShareContent content) {
            contents.add(content);
        }

        @Override
        public void openShare(Activity activity, boolean forceLogin) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (SocializeListeners.SnsPostListener listener : new ArrayList<SocializeListeners.SnsPostListener>(listeners)) {
                        listener.onComplete(null, ST_CODE_ERROR_CANCEL, new SocializeEntity());
                    }
                }
            });
        }

        @Override
        public void registerListener(SocializeListeners.SnsPostListener listener) {
            listeners.add(listener);
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }
    }
}
