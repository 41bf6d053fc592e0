/*
 * Turns strings into numbers and dates, and dates back into text. The number parsers map every
 * failure to zero, and splitToLongs calls parseLong on each piece. formatRelativeTime parses
 * "yyyy-MM-dd HH:mm:ss" text with a per-thread formatter and picks a label from the day and time
 * gap to now. formatDate and formatFileModifiedDate both go through formatDateWithPattern, and
 * toJsonArray joins strings into bracketed text.
 */
package com.norleren.artexam.util;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * @aim 解析和格式化日期的工具类
 */
public class DateUtil {

    /**
     * SimpleDateFormat is not thread-safe, so each thread lazily gets its own instance on its
     * first get().
     */
    private static final ThreadLocal<SimpleDateFormat> threadDateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        }
    };

    /**
     * Any exception, null input included, gives 0, so "12a" and "0" return the same value.
     */
    public static int parseInt(String intString) {
        try {
            return Integer.parseInt(intString);
        } catch (Exception e) {
        }
        return 0;
    }

    public static long parseLong(String intString) {
        try {
            return Long.parseLong(intString);
        } catch (Exception e) {
        }
        return 0;
    }
    
    public static float parseFloat(String floatString) {
        try {
            return Float.parseFloat(floatString);
        } catch (Exception e) {
        }
        return 0.0f;
    }
    
    public static double parseDouble(String floatString) {
        try {
            return Double.parseDouble(floatString);
        } catch (Exception e) {
        }
        return 0.0f;
    }

    
    /**
     * The separator is a regex, so "|" must be escaped. split drops trailing empty pieces:
     * "1,2,x," split on "," gives [1, 2, 0], and "" gives [0].
     */
    public static long[] splitToLongs(String longString, String split) {
        String[] parts = longString.split(split);
        long[] longIds = null;
        if (parts != null && parts.length > 0) {
            longIds = new long[parts.length];
            for (int i = 0; i < longIds.length; ++i) {
                longIds[i] = parseLong(parts[i]);
            }
        }
        return longIds;

    }

    /**
     * 将服务端的日期格式解析成客户端的相对时间的方式展现 <br/>
     * 以刚刚、30分钟前、45分钟前、n小时前、昨天、前天、3天前为刻度显示
     */
    public static String formatRelativeTime(String dateString) {
        Date date = null;
        if ("now".equals(dateString)) {
            date = new Date();
        } else {
            try {
                date = threadDateFormat.get().parse(dateString);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (date == null) {
            // 解析失败时显示Unknown
            return "Unknown";
        }

        String display_time = "";
        Calendar calendar = Calendar.getInstance();

        // Adding the zone offset and dividing by 86,400,000 gives a local day number, so
        // distanceDays counts calendar days: 23:50 yesterday seen at 00:10 gives 1 and shows "昨天".
        long msgTime = (date.getTime() + calendar.getTimeZone().getOffset(date.getTime())) / (24 * 60 * 60 * 1000);
        long currentTime = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / (24 * 60 * 60 * 1000);
        int distanceDays = (int) (currentTime - msgTime);
        switch (distanceDays) {
            case 0: {
                // Hours are truncated, so 1 h 59 min shows "1小时前". Under an hour, the minutes pick
                // a bucket: 37 minutes gives "30分钟前".
                int distanceHours = (int) ((calendar.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
                if (distanceHours == 0) {
                    int distanceMins = (int) Math.max(
                            (calendar.getTimeInMillis() - date.getTime()) / (60 * 1000), 1);
                    if (distanceMins < 30) {
                        display_time = "刚刚";
                    } else if (distanceMins < 45) {
                        display_time = "30分钟前";
                    } else if (distanceMins < 60) {
                        display_time = "45分钟前";
                    }
                } else {
                    display_time = distanceHours + "小时前";
                }
            }
                break;
            case 1:
                display_time = "昨天";
                break;
            case 2:
                display_time = "前天";
                break;
            default:
                // Three or more days back all show "3天前". A later day gives a negative distance,
                // so the method returns the empty string.
                if (distanceDays > 2) {
                    display_time = "3天前";
                }
                break;
        }
        return display_time;
    }
    
    public static String formatDateWithPattern(long timeStamp, String pattern) {
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
    	return simpleDateFormat.format(new Date(timeStamp));
    }

    public static String formatDate(long timeStamp){
    	return formatDateWithPattern(timeStamp, "yyyy-MM-dd");    	
    }
    
    public static String formatFileModifiedDate(String filePath){
    	// This default is returned when nothing exists at the path; otherwise the file's
    	// last-modified time is formatted in the default zone.
    	String dateString = "1970-01-01";
    	File f = new File(filePath);
    	if (f.exists()){
    		dateString = formatDate(f.lastModified());
    	}
    	return dateString;
    }
    
    public static String toJsonArray(ArrayList<String> list){
    	StringBuffer sb = new StringBuffer();
    	
    	sb.append("[");
    	
    	// Each element goes in verbatim with a trailing comma, then the last comma becomes "]", so
    	// ["1","2"] gives "[1,2]". Strings are not quoted, and null or empty input gives "[]".
    	if (list != null && list.size() > 0){
    		for (int i = 0; i < list.size(); i++)
    		{	
    			sb.append(list.get(i) + ",");
    		}
    		sb.setCharAt(sb.length() - 1, ']');
    	} else {
    		sb.append("]");
    	}
    	return sb.toString();
    }

}
