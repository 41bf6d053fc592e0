// Stand-in for the Umeng social SDK log switch (obfuscated com.umeng.socialize.utils.i; a = Log.LOG).
package com.umeng.socialize.utils;

public class i {
    public static boolean a;
}
