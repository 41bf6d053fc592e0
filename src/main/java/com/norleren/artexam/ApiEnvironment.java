/*
 * Picks the API server for the app. A non-empty "artexam.server" system property overrides
 * everything; otherwise the environment flag selects the test or production base URL. The
 * environment and test-account flags are static fields, computed once when the class is first
 * loaded, from stored user preferences read through the application context.
 */
package com.norleren.artexam;

import android.text.TextUtils;

import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.util.UserPrefs;

public class ApiEnvironment {

    public static final int ENV_PRODUCTION = 0;
    public static final int ENV_TEST = 1;

    private static final String TEST_BASE_URL = "http://api.test.service.example";
    private static final String PRODUCTION_BASE_URL = "https://api.service.example";

    /**
     * Only accounts flagged as test personnel may use the stored environment choice; all others
     * are fixed to production. Because the field is static and final, a later change to the
     * preference has no effect until the class is loaded again in a new process.
     */
    public static final int environment = UserPrefs.getInstance(UiUtil.getAppContext()).isTestPersonnel() ? UserPrefs.getInstance(UiUtil.getAppContext()).getEnvironment() : ENV_PRODUCTION;

    public static boolean debugMode = BuildConfig.ENABLE_LOG;
    /**
     * Evaluated once at class load from the user id stored at that moment, so a login afterwards
     * does not update it.
     */
    public static  boolean isTestUser = isTestAccount();

    public static String getBaseUrl() {
        String server = System.getProperty("artexam.server");
        if (server != null && !server.isEmpty()) {
            return server;
        }
        String baseUrl;
        // Any value other than ENV_TEST, including unknown ones, falls back to the production URL.
        switch (environment) {
            case ENV_TEST:
                baseUrl = TEST_BASE_URL;
                break;
            case ENV_PRODUCTION:
                baseUrl = PRODUCTION_BASE_URL;
                break;
            default:
                baseUrl = PRODUCTION_BASE_URL;
                break;
        }
        return baseUrl;
    }

    /** With the "artexam.server" system property set, points an absolute URL's scheme://host[:port] at it. */
    public static String local(String url) {
        String server = System.getProperty("artexam.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://[^/?#]*", server);
    }

    public static boolean isTestAccount() {
        final String userId = UserPrefs.getInstance(UiUtil.getAppContext()).getUserId();
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        return "424261a0-c653-11e5-9a6e-1717b9ffffef".equalsIgnoreCase(userId)
                || "8dcc2240-7c58-11e5-a0e7-3ff8d548c46b".equalsIgnoreCase(userId);
    }

}
