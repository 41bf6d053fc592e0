// Stand-in for the Aliyun OSS Android SDK v1 interface com.alibaba.sdk.android.oss.model.TokenGenerator
// (obfuscated com.a.a.a.b.c.r): signs each request.
package com.a.a.a.b.c;

public interface r {
    /** generateToken(httpMethod, md5, type, date, ossHeaders, resource): the OSS V1 string-to-sign parts, in that order */
    String a(String httpMethod, String md5, String type, String date, String ossHeaders, String resource);
}
