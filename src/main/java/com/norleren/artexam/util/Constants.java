/*
 * Holds app-wide constants: a debug flag, small numeric values, empty strings, a request code,
 * keys for the API, encryption and third-party login, recorder action states and intent extra
 * keys. Every value is a compile-time constant that the compiler inlines into the classes that
 * read it, so changing one requires rebuilding those classes.
 */
package com.norleren.artexam.util;

public class Constants {
    //是否是调试模式
    public static final boolean DEBUG_MODE = true;

    //数字定义
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_60 = 60;

    //空字符串
    public static final String EMPTY_STRING_E = "";
    public static final String EMPTY_STRING_G = "";

    //请求码
    public final static int REQUEST_CODE = 62343234;

    public static final String API_KEY = "YOUR_API_KEY";

    public static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    //注册微信时的应用ID
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    //微信sdk提供给开发者的凭证，请开发者保管好该值
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    //QQ注册用的ID
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    public static final int ACTION_NONE = 0;
    public static final int ACTION_ERROR = 4;
    public static final String RECORDER_BROADCAST_ACTION = "com.android.soundrecorder.broadcast";

    // States for action
    public static final int ACTION_START = 1;
    public static final int ACTION_PAUSE = 2;
    public static final int ACTION_STOP = 3;
    /**
     * ACTION_FINISH has the same value, 3, as ACTION_STOP, so code that compares these numbers
     * cannot tell the two states apart.
     */
    public static final int ACTION_FINISH = 3;

    // Intent extras keys
    public static final String EXTRA_MAX_FILE_SIZE = "max_file_size";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_FORMAT = "format";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_IS_RECORDING = "is_recording";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_HIGH_QUALITY = "high_quality";
}
