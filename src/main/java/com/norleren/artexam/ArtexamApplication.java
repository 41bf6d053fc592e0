/*
 * Holds process-wide state: the logged-in user and token restored from preferences, the main
 * thread's handler, thread, id and looper, and a static reference to the application itself.
 * onCreate performs setup in an order that lets later static lookups, DataCenter and the image
 * loader find their state ready. The static getters return null or zero if they are read before
 * onCreate. Helpers for device identity, the version name and starting activities from a
 * non-Activity context sit alongside this state.
 */
package com.norleren.artexam;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.norleren.artexam.model.Attachment;
import com.norleren.artexam.util.OssUploader;
import com.norleren.artexam.util.UserPrefs;

import org.json.JSONObject;

public class ArtexamApplication extends Application {
    private static ArtexamApplication instance;
    private static Handler mainHandler;
    private static Thread mainThread;
    private static int mainThreadId;
    private static Looper mainLooper;

    /**
     * Both stay at 0.0 until other code assigns them; nothing in this class updates them.
     */
    public double latitude = 0.0,longitude = 0.0;// 经纬度

    public Attachment user;
    /**
     * Replaced in onCreate with the stored user id, which DataCenter formats into per-user request
     * URLs.
     */
    public String token = "";

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be assigned first, because the preference reads and DataCenter.init below take this
        // instance, and DataCenter later reads the token through getInstance.
        instance = this;
        user = UserPrefs.getInstance(instance).loadUserInfo();
        token = UserPrefs.getInstance(instance).getUserId();
        DataCenter.init(instance);

        initImageLoader();
        OssUploader.init(this);

        // onCreate runs on the main thread, so the no-argument Handler binds to the main looper,
        // and the captured thread and id belong to that thread.
        mainHandler = new Handler();
        mainThread = Thread.currentThread();
        mainThreadId = android.os.Process.myTid();
        mainLooper = getMainLooper();
    }

    /**
     * 返回包含mac地址和设备id的JSON字符串，出错时返回null
     */
    public static String getDeviceInfo(Context context) {
        String result = null;
        try {
            JSONObject json = new JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            WifiManager wifi = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            // device_id takes the telephony device id when present, otherwise the Wi-Fi MAC,
            // otherwise ANDROID_ID. The mac entry keeps the raw MAC as it was read.
            if (TextUtils.isEmpty(device_id) == false) {
                mac = device_id;
            }
            if (TextUtils.isEmpty(mac)) {
                mac = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", mac);

            result = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArtexamApplication getInstance() {
        return instance;
    }

    // 初始化图片加载器
    private void initImageLoader() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached in memory and on disk and decoded as RGB_565 with integer subsampling,
        // which reduces bitmap memory.
        builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565);
        builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(instance)
                .defaultDisplayImageOptions(builder.build()).threadPoolSize(3)
                .threadPoolSize(1)
                .build();

        ImageLoader.getInstance().init(config);

    }




    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Thread getMainThread() {
        return mainThread;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public static Looper getLooper() {
        return mainLooper;
    }

    public static void startNewTaskActivity(Class<?> clazz) {
        Intent intent = new Intent(instance, clazz);
        // FLAG_ACTIVITY_NEW_TASK is required because the Application context
        // is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    public static String getVersionName() {
        PackageManager pm = instance.getPackageManager();
        String verName = "";
        try {
            verName = pm.getPackageInfo(instance.getPackageName(), 0)
                    .versionName;
            // A missing version name and a failed lookup both give an empty string, so callers
            // never receive null.
            if (verName == null || verName.length() <= 0) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * Persists the user as well, so the next onCreate reloads it; token is not changed here.
     */
    public void setUser(Attachment user) {
        this.user = user;
        UserPrefs.getInstance(instance).saveUserInfo(user);
    }
}
