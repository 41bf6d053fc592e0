// Stand-in for the Umeng social SDK class com.umeng.socialize.controller.listener.SocializeListeners.
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.h;
import com.umeng.socialize.bean.n;

public class SocializeListeners {

    public interface SnsPostListener {
        /** onStart */
        void a();

        /** onComplete(platform, statusCode, entity); 200 means shared */
        void a(h platform, int statusCode, n entity);
    }
}
