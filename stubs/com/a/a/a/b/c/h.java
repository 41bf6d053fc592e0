// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.model.OSSException
// (obfuscated com.a.a.a.b.c.h).
package com.a.a.a.b.c;

public class h extends Exception {
    public h(String message, Throwable cause) {
        super(message, cause);
    }
}
