// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.OSSService. Its
// objects are stored on the backend replacement, not on Aliyun: see storage.OSSData.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSService {
    private Context context;
    private String hostId;
    private AuthenticationType authenticationType;
    private TokenGenerator tokenGenerator;
    private long timeOffsetMillis;

    public void setApplicationContext(Context context) {
        this.context = context;
    }

    public void setGlobalDefaultHostId(String hostId) {
        // Only stored: the stub never reads the host id, while the SDK sends its requests to this
        // host; uploads here go to the artexam.server property instead.
        this.hostId = hostId;
    }

    public void setAuthenticationType(AuthenticationType type) {
        this.authenticationType = type;
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
        this.tokenGenerator = generator;
    }

    /** The server's time, used for the requests' Date. */
    public void setCustomStandardTimeWithEpochSec(long epochSec) {
        this.timeOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
    }

    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName);
    }

    public OSSData getOssData(OSSBucket bucket, String objectKey) {
        return new OSSData(this, bucket, objectKey);
    }

    public TokenGenerator getTokenGenerator() {
        return tokenGenerator;
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + timeOffsetMillis;
    }
}
