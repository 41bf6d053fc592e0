package com.norleren.artexam;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import server.ArtexamServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend replacement per JVM, the app pointed at it, and waiting for its replies. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts the backend replacement once and sets the app's server setting; call before the app's classes load. */
    public static synchronized String server() throws Exception {
        String url = System.getProperty("artexam.server");
        if (url == null || url.isEmpty()) {
            url = "http://127.0.0.1:" + ArtexamServer.start(0).getAddress().getPort();
            System.setProperty("artexam.server", url);
        }
        return url;
    }

    /** Runs the main looper until the condition holds (replies arrive on worker threads), at most 15 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts of every visible TextView under the view, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
