// Stand-in for the Umeng update SDK class com.umeng.update.UmengUpdateAgent (obfuscated name c_2).
// There is no update server: an update check reports "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    private static boolean updateOnlyWifi = true;
    private static d listener;

    /** setUpdateOnlyWifi */
    public static void d(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    /** setUpdateListener */
    public static void a(d updateListener) {
        listener = updateListener;
    }

    /** showUpdateDialog: only called for status 0, which this stand-in never reports. */
    public static void a(Context context, f updateInfo) {
    }

    /** update: answers on the main thread, as the SDK does, with "no update". */
    public static void c(Context context) {
        final d target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.a(1, null);
            }
        });
    }
}
