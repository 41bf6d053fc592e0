/*
 * Uploads local images and videos to an OSS bucket through the Alibaba OSS SDK, with the app
 * server supplying signatures and server time. init must run first. It configures the shared
 * service object from OSSServiceProvider.getService(), registers a token generator that asks the
 * server to sign requests, and stores the server time. Each upload reads the file into memory and
 * asks the server for a token reply holding bucket, resource, sign and access URL. It stores those
 * in the static fields and then starts a background put whose result reaches the caller's
 * SaveCallback. A failed token request also refetches the server time.
 */
package com.norleren.artexam.util;

import android.content.Context;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;
import com.loopj.android.http.RequestParams;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.BaseResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OssUploader {

    private static final String TAG = "OSSUtils";
    /**
     * bucket, sign and accessUrl are shared by all uploads and rewritten by every token reply that
     * carries a usable resource.
     */
    private static String bucket;
    /**
     * Written both by the token replies in the upload methods and by the sign replies in init's
     * token generator.
     */
    private static String sign;
    /**
     * Public; holds access_url from the most recent token reply that carried a usable resource.
     */
    public static String accessUrl;

    /**阿里云OSS初始化(服务器获取鉴权码)*/
    public static void init(Context context) {
        // init sets context, endpoint and signer on the object returned by getService(), and the upload
        // methods fetch that same object again.
        final OSSService config = OSSServiceProvider.getService();
        config.setApplicationContext(context);
        config.setGlobalDefaultHostId("oss-cn-beijing.aliyuncs.com");
        config.setAuthenticationType(AuthenticationType.ORIGIN_AKSK);

        config.setGlobalDefaultTokenGenerator(new TokenGenerator() {
            @Override
            public String generateToken(String method, String contentMD5, String contentType, String date, String ossHeaders, String url) {
                // 待签名内容交由服务器签名, 返回当前保存的签名
                String content = method + "\n" + contentMD5 + "\n" + contentType + "\n" + date + "\n" + ossHeaders + url;
                // content is the method, MD5, type and date, each followed by a newline, then
                // ossHeaders joined directly to url; this text is posted for signing.
                RequestParams params = new RequestParams();
                params.put("content", content);
                HttpUtils.getInstance().postWithParams(ApiUrls.OSS_SIGN_ONLY_URL, params,
                        new BaseResponseHandler<>(new DataCallback<String>() {
                            @Override
                            public void onSuccess(String resultStr) {
                                try {
                                    JSONObject result = new JSONObject(resultStr);
                                    // A reply without sign stores an empty string via optString,
                                    // while a parse error leaves the previous sign in place.
                                    OssUploader.sign = result.optString("sign");
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMsg) {

                            }
                        }));
                // The sign request is asynchronous. The value returned is whatever sign was stored
                // before this call, not the reply to it.
                return OssUploader.sign;
            }
        });

        // Server time goes to config.setCustomStandardTimeWithEpochSec as a long. A missing "time"
        // gives 0 via optLong. A failed request leaves config untouched.
        HttpUtils.getInstance().getParsed(ApiUrls.OSS_TIME_URL, null,
                new BaseResponseHandler<>(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            config.setCustomStandardTimeWithEpochSec(jsonObject.optLong("time"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMsg) {

                    }
                }), true);
    }

    /**上传图片至阿里云OSS*/
    public static boolean uploadImage(final String imagePath, final String type, final SaveCallback callback) {

        // Returns false only when a local file cannot be read. Both the skip path and a started
        // token request return true, and the upload's outcome arrives later through the callback.
        if (ImageUtils.isEmptyOrRemote(imagePath)) {
            // 图片为空或者为远程图片, 不需要上传, 直接将结果交由回调去处理
            if (callback != null) {
                callback.onSuccess(null);
            }
            return true;
        } else {
            // 图片为本地时候, 上传图片到oss, 并执行回调
            final byte[] bytes = FileUtils.getInstance().readFileBytes(imagePath);
            // readFileBytes gives null for a missing or unreadable file, so the caller gets
            // onFailure with a message and false.
            if (bytes == null) {
                if (callback != null) {
                    callback.onFailure("_jdzw_该图片已不存在!", null);
                }
                return false;
            }
            final String JPEG = "image/jpeg";
            final String PNG = "image/png";
            // Only a file name ending in .png, in any case, is sent as image/png: "a.PNG" gives
            // PNG, while "a.gif" or "a" fall back to image/jpeg.
            final String contentType = FileUtils.getInstance().getFileName(imagePath).toUpperCase().endsWith(".PNG") ? PNG : JPEG;

            // The token request is asynchronous; the upload starts in its onSuccess, using the
            // bytes and contentType captured here.
            requestImageUploadToken(contentType, imagePath, type, new BaseResponseHandler<>(new DataCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject object = new JSONObject(data);
                        String resource = object.optString("resource");
                        // A resource of length 0 or 1, or a JSON parse error, skips the upload,
                        // and the callback receives the reply as a failure in that case.
                        if (resource != null && resource.length() > 1) {
                            // Stored in the static fields before the upload, so accessUrl reflects
                            // this reply; bucket and resource then select the OSS object that is
                            // written.
                            bucket = object.optString("bucket");
                            sign = object.optString("sign");
                            accessUrl = object.optString("access_url");
                            OSSBucket bucket_ = OSSServiceProvider.getService().getOssBucket(bucket);
                            OSSData task = OSSServiceProvider.getService().getOssData(bucket_, resource);
                            task.setData(bytes, contentType);
                            task.enableUploadCheckMd5sum();
                            // uploadInBackground returns at once and reports the outcome to the
                            // caller's callback.
                            task.uploadInBackground(callback);
                        } else if (callback != null) {
                            callback.onFailure(data, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onFailure(data, null);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMsg) {
                    if (callback != null) {
                        // The caller hears of the failure first; fetching the server time
                        // afterwards only updates the shared config for later requests.
                        callback.onFailure(errorMsg, null);
                    }
                    final OSSService config = OSSServiceProvider.getService();
                    HttpUtils.getInstance().get(ApiUrls.OSS_TIME_URL, (Map<String, String>) null,
                            new BaseResponseHandler(null) {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                                    // super.onSuccess runs before the parse, and the time JSON is
                                    // read from data, not from responseBody.
                                    super.onSuccess(statusCode, headers, responseBody);
                                    try {
                                        JSONObject jsonObject = new JSONObject(data);
                                        config.setCustomStandardTimeWithEpochSec(jsonObject.optLong("time"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }));
            return true;
        }
    }


    /**上传视频至阿里云OSS*/
    public static void uploadVideo(String path, final String type, final SaveCallback callback) {

        // The upper-cased name is used only to pick the content type: names ending in .3GP in any
        // case send video/3gp, all others video/mp4.
        String fileName = FileUtils.getInstance().getFileName(path).toUpperCase();
        final byte[] bytes = FileUtils.getInstance().readFileBytes(path);
        if (bytes == null) {
            if (callback != null) {
                callback.onFailure("该视频文件不存在!!!", null);
            }
            return;
        }

        final String MP4 = "video/mp4";
        final String _3GP = "video/3gp";
        final String contentType = fileName.endsWith(".3GP") ? _3GP : MP4;
        // Unlike uploadImage, there is no skip for empty or remote paths and no return value; a
        // missing file ends with onFailure before any request.
        requestVideoUploadToken(path, new BaseResponseHandler<String>(new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String resource = object.optString("resource");
                    // Same rule as for images: a resource of at most one character, or JSON that
                    // fails to parse, sends the raw reply through onFailure instead of uploading.
                    if (resource != null && resource.length() > 1) {
                        bucket = object.optString("bucket");
                        sign = object.optString("sign");
                        accessUrl = object.optString("access_url");
                        OSSBucket bucket_ = OSSServiceProvider.getService().getOssBucket(bucket);
                        OSSData task = OSSServiceProvider.getService().getOssData(bucket_, resource);
                        task.setData(bytes, contentType);
                        task.enableUploadCheckMd5sum();
                        task.uploadInBackground(callback);
                    } else if (callback != null) {
                        callback.onFailure(data, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(data, null);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorMsg, null);
                }
                // After reporting the failure, the server time is fetched again into the shared
                // config, as in uploadImage.
                final OSSService config = OSSServiceProvider.getService();
                HttpUtils.getInstance().getParsed(ApiUrls.OSS_TIME_URL, null,
                        new BaseResponseHandler<String>(new DataCallback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    config.setCustomStandardTimeWithEpochSec(jsonObject.optLong("time"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, String errorMsg) {
                            }
                        }), true);
            }
        }));
    }

    /**为上传图片请求阿里云oss鉴权码*/
    public static void requestImageUploadToken(String contentType, String path, String type, final BaseResponseHandler requestCallback) {
        // Form fields for OSS_SIGN_URL: the PUT method, the declared content type, empty headers,
        // the file extension and the caller's type tag.
        Map<String, String> forms = new HashMap<>();
        forms.put("method", "PUT");
        forms.put("file_type", contentType);
        forms.put("headers", "");
        int position = path.lastIndexOf(".");
        // The extension starts at the last dot: "/a/b.png" sends ".png", while a path with no dot,
        // or with a dot only at index 0, sends ".jpg".
        forms.put("ext", (position > 0) ? path.substring(position) : ".jpg");
        forms.put("type", type);
        HttpUtils.getInstance().postParsed(ApiUrls.OSS_SIGN_URL, forms, requestCallback, true);
    }

    /**为上传视频请求阿里云oss鉴权码*/
    public static void requestVideoUploadToken(String filePath, final BaseResponseHandler<String> callback) {
        // Like uploadVideo, only ".3gp" in any case declares video/3gp and ".3gp"; every other name
        // declares video/mp4 and ".mp4".
        boolean is3gp = filePath.toUpperCase().endsWith(".3GP");
        Map<String, String> forms = new HashMap<>();
        forms.put("method", "PUT");
        forms.put("file_type", is3gp ? "video/3gp" : "video/mp4");
        forms.put("headers", "");
        forms.put("ext", is3gp ? ".3gp" : ".mp4");
        forms.put("type", "video");
        // The reply goes to the given handler, which the upload methods use to start the OSS put.
        HttpUtils.getInstance().postParsed(ApiUrls.OSS_SIGN_URL, forms, callback, true);
    }
}
