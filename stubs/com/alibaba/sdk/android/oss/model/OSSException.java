// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.model.OSSException.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
    public OSSException(String message, Throwable cause) {
        super(message, cause);
    }
}
