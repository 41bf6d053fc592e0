// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.storage.OSSBucket
// (obfuscated com.a.a.a.b.d.d).
package com.a.a.a.b.d;

public class d {
    final String name;

    public d(String name) {
        this.name = name;
    }
}
