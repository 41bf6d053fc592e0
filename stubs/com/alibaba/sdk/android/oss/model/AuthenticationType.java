// Stand-in for the Aliyun OSS Android SDK v1 enum com.alibaba.sdk.android.oss.model.AuthenticationType.
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
    ORIGIN_AKSK
}
