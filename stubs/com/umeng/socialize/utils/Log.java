// Stand-in for the Umeng social SDK class com.umeng.socialize.utils.Log, with its log switch LOG.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG;
}
