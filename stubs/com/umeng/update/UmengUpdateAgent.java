// Stand-in for the Umeng update SDK class com.umeng.update.UmengUpdateAgent.
// There is no update server: an update check reports "no update" (status 1) to the listener.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    private static boolean updateOnlyWifi = true;
    private static UmengUpdateListener listener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Only called for status 0, which this stand-in never reports. */
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }

    /** Answers on the main thread, as the SDK does, with "no update". */
    public static void update(Context context) {
        final UmengUpdateListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUpdateReturned(1, null);
            }
        });
    }
}
