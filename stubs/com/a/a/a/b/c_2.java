// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.OSSServiceProvider
// (obfuscated com.a.a.a.b.c_2).
package com.a.a.a.b;

public class c_2 {
    private static final b_2 service = new b_2();

    /** getService */
    public static b_2 a() {
        return service;
    }
}
