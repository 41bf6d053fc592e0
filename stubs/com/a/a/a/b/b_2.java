// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.OSSService (obfuscated
// com.a.a.a.b.b_2). Its objects are stored on the backend replacement, not on Aliyun: see d.e.
package com.a.a.a.b;

import android.content.Context;

import com.a.a.a.b.c.r;
import com.a.a.a.b.d.d;
import com.a.a.a.b.d.e;

public class b_2 {
    private Context context;
    private String hostId;
    private com.a.a.a.b.c.b_2 authenticationType;
    private r tokenGenerator;
    private long timeOffsetMillis;

    /** setApplicationContext */
    public void a(Context context) {
        this.context = context;
    }

    /** setGlobalDefaultHostId */
    public void b(String hostId) {
        this.hostId = hostId;
    }

    /** setAuthenticationType */
    public void a(com.a.a.a.b.c.b_2 type) {
        this.authenticationType = type;
    }

    /** setGlobalDefaultTokenGenerator */
    public void a(r generator) {
        this.tokenGenerator = generator;
    }

    /** setCustomStandardTimeWithEpochSec: the server's time, used for the requests' Date */
    public void a(long epochSec) {
        this.timeOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
    }

    /** getOssBucket */
    public d a(String bucketName) {
        return new d(bucketName);
    }

    /** getOssData */
    public e b(d bucket, String objectKey) {
        return new e(this, bucket, objectKey);
    }

    public r getTokenGenerator() {
        return tokenGenerator;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + timeOffsetMillis;
    }
}
