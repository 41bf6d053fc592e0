/*
 * Formats millisecond timestamps as date strings with SimpleDateFormat in the device's default
 * time zone and locale. It also turns a duration into one whole unit of seconds, minutes, days or
 * years with a Chinese unit suffix.
 */
package com.norleren.artexam.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatUtils {

    /** 
     * 描述： 将毫秒转换为标准格式时间   (格式：月：日：时：分)
     */
    public static String formatMonthDayTime(Long ms){
        String date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd HH:mm");
        Date mDate = new Date(ms);
        date = simpleDateFormat.format(mDate);
        return date;
    }
    /**
     * 描述： 将毫秒转换为标准格式时间   (格式：年：月：日：时：分：秒)
     */
    public static String formatDateTime(Long ms){
        String date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mDate = new Date(ms);
        date = simpleDateFormat.format(mDate);
        return date;
    }
    /**
     * 描述： 将毫秒转换为标准格式时间   (格式：年：月：日)
     */
    public static String formatDate(Long ms){
        String date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = new Date(ms);
        date = simpleDateFormat.format(mDate);
        return date;
    }

    /**
     * 月-日
     */
    public static String formatMonthDay(Long ms){
        String date;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd");
        Date mDate = new Date(ms);
        date = simpleDateFormat.format(mDate);
        return date;
    }
    /**
     * 描述： 将毫秒转换为时长   
     */
    public static String formatDuration(Long ms){
        String duration ;
        // Each step truncates and only the largest unit reached is kept: 59999 ms is 59 seconds,
        // 90000 ms is 90 s and so 1 minute, and 86400000 ms is 1440 minutes and so 1 day.
        long seconds = ms/1000;
        if (seconds < 60){
            duration = seconds+"秒";
        }else {
            long mins = seconds/60;
            if (mins < 60 * 24){
                duration = mins+"分";
            }else {
                // Under a day the minutes are shown even past 60, so two hours (7200000 ms) reads
                // as 120 minutes.
                int days =(int) (mins/(60 * 24));
                if (days < 365){
                    duration = days+"天";
                }else {
                    // Years count 365 days each, so 730 days gives 2.
                    int years = days / 365;
                    duration = years+"年";
                }
            }
        }
        return duration;
    }
}
