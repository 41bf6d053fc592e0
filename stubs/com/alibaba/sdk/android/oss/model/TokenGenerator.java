// Stand-in for the Aliyun OSS Android SDK v1 interface com.alibaba.sdk.android.oss.model.TokenGenerator:
// signs each request.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
    /** The OSS V1 string-to-sign parts, in that order. */
    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
