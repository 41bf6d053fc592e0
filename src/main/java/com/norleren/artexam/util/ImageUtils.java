/*
 * Two static helpers: a test for image strings that need no upload, and a timestamped jpg name.
 */
package com.norleren.artexam.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Description: 图片工具类
 */
public class ImageUtils {

    // 判断字符串是否为空或者为远程图片
    public static boolean isEmptyOrRemote(String urlStr) {
        // "https" addresses match too, since only the "http" prefix is checked.
        return (urlStr == null) || ("".equals(urlStr)) || urlStr.startsWith("http");
    }

    /**
     * 生成图片文件名
     */
    public static String createImageFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SS").format(new Date());
        return timeStamp + ".jpg";
    }

}
