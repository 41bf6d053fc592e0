// Stand-in for the Aliyun OSS Android SDK v1 interface com.alibaba.sdk.android.oss.callback.SaveCallback
// (obfuscated com.a.a.a.b.a.j). Called on the upload's background thread.
package com.a.a.a.b.a;

import com.a.a.a.b.c.h;

public interface j {
    /** onSuccess(objectKey) */
    void a(String objectKey);

    /** onProgress(objectKey, byteCount, totalSize) */
    void a(String objectKey, int byteCount, int totalSize);

    /** onFailure(objectKey, exception) */
    void a(String objectKey, h exception);
}
