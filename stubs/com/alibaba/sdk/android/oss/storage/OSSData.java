// Stand-in for the Aliyun OSS Android SDK v1 class com.alibaba.sdk.android.oss.storage.OSSData.
// The upload really stores the bytes, on the backend replacement
// instead of Aliyun: it PUTs them to <server>/oss/<bucket>/<objectKey>, where <server> is the Java
// system property "artexam.server", and a GET of that same URL serves them back. Without the setting
// no host is called and the upload fails.
package com.alibaba.sdk.android.oss.storage;

import android.util.Base64;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSData {
    private static final int CHUNK = 8 * 1024;

    private final OSSService service;
    private final OSSBucket bucket;
    private final String objectKey;
    private byte[] data;
    private String contentType;
    private boolean checkMd5;

    public OSSData(OSSService service, OSSBucket bucket, String objectKey) {
        this.service = service;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    public void setData(byte[] data, String contentType) {
        this.data = data;
        this.contentType = contentType;
    }

    /** The upload carries a Content-MD5 header for the server to check. */
    public void enableUploadCheckMd5sum() {
        checkMd5 = true;
    }

    public void uploadInBackground(final SaveCallback callback) {
        final String server = System.getProperty("artexam.server");
        final String contentMd5 = checkMd5 ? md5Base64(data) : "";
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        final String date = format.format(new Date(service.currentTimeMillis()));
        TokenGenerator generator = service.getTokenGenerator();
        final String token = generator == null ? null
                : generator.generateToken("PUT", contentMd5, contentType, date, "", "/" + bucket.name + "/" + objectKey);
        new Thread("oss-upload") {
            @Override
            public void run() {
                if (server == null || server.isEmpty()) {
                    callback.onFailure(objectKey, new OSSException("artexam.server is not set: no storage server", null));
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(server + "/oss/" + bucket.name + "/" + objectKey);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    connection.setFixedLengthStreamingMode(data.length);
                    connection.setRequestProperty("Content-Type", contentType);
                    connection.setRequestProperty("Date", date);
                    if (checkMd5) {
                        connection.setRequestProperty("Content-MD5", contentMd5);
                    }
                    if (token != null) {
                        connection.setRequestProperty("Authorization", token);
                    }
                    OutputStream out = connection.getOutputStream();
                    for (int sent = 0; sent < data.length; ) {
                        int count = Math.min(CHUNK, data.length - sent);
                        out.write(data, sent, count);
                        sent += count;
                        callback.onProgress(objectKey, sent, data.length);
                    }
                    out.close();
                    int status = connection.getResponseCode();
                    // Any non-2xx status fails with only the status number in the exception, since
                    // the error body is closed unread, unlike the SDK, which reads the error
                    // response OSS returns.
                    if (status / 100 != 2) {
                        InputStream error = connection.getErrorStream();
                        if (error != null) {
                            error.close();
                        }
                        callback.onFailure(objectKey, new OSSException("upload failed: HTTP " + status, null));
                        return;
                    }
                    connection.getInputStream().close();
                    callback.onSuccess(objectKey);
                } catch (Exception ex) {
                    callback.onFailure(objectKey, new OSSException("upload failed: " + ex.getMessage(), ex));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    private static String md5Base64(byte[] bytes) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(bytes), Base64.NO_WRAP);
        } catch (Exception ex) {
            return "";
        }
    }
}
