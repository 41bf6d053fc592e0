// Stand-in for the Aliyun OSS Android SDK v1 enum com.alibaba.sdk.android.oss.model.AuthenticationType
// (obfuscated com.a.a.a.b.c.b_2).
package com.a.a.a.b.c;

public enum b_2 {
    ORIGIN_AKSK
}
