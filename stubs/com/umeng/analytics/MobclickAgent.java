// Stand-in for the Umeng analytics SDK class com.umeng.analytics.MobclickAgent. Page and session
// statistics go to no server here.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
