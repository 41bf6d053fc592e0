// Stand-in for the Aliyun OSS Android SDK v1 interface com.alibaba.sdk.android.oss.callback.SaveCallback.
// Called on the upload's background thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
    void onSuccess(String objectKey);

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onFailure(String objectKey, OSSException exception);
}
