/*
 * Sends error logs to Logcat only while ApiEnvironment.debugMode is true; otherwise messages are
 * dropped.
 */
package com.norleren.artexam.util;

import android.util.Log;

import com.norleren.artexam.ApiEnvironment;

public class LogUtils {

    public static void error(String tag, String message) {
        if (ApiEnvironment.debugMode) {
            Log.e(tag, message);
        }
    }
}
