package com.norleren.artexam.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类: show(Context,String) shows the toast; the other names delegate to it.
 */
public class ToastUtil {

    /**
     * 短时间显示提示. Without a context (e.g. a screen not yet known) the application context shows it.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context != null ? context : UiUtil.getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    /** 显示字符串资源 */
    public static void show(Context context, int resId) {
        show(context, (context != null ? context : UiUtil.getAppContext()).getString(resId));
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }
}
