// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.storage.OSSBucket.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
    final String name;

    public OSSBucket(String name) {
        this.name = name;
    }
}
