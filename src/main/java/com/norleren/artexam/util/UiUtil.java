/*
 * Gives shared access to the application context and to main-thread objects, runs work on the main
 * thread, and handles inflation, colors, dp conversion, image pick, capture and crop intents, and
 * list height. Every accessor reads static state on ArtexamApplication, so that application must
 * exist first. The image methods start activities for a result, so their output comes back to the
 * calling Activity's onActivityResult under the given request code.
 */
package com.norleren.artexam.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.norleren.artexam.ArtexamApplication;

import java.io.File;

/**
 * UI相关的工具类, 包含动态添加View、获取资源、更新UI等功能
 */
public class UiUtil {

    /**
     * 获得全局变量
     */
    public static Context getAppContext() {
        return ArtexamApplication.getInstance();
    }
    
    
    /**
     * 获得主线程
     */
    public static Thread getMainThread() {
    	return ArtexamApplication.getMainThread();
    }

    
    /**
     * 获得主线程id
     */
    public static int getMainThreadId() {
    	return ArtexamApplication.getMainThreadId();
    }
    /**
     * 获得主线程Looper
     */
    public static Looper getMainLooper(){
    	return ArtexamApplication.getLooper();
    }
    
    /**
     * 获得主线程Handler
     */
    public static Handler getMainHandler() {
    	return ArtexamApplication.getMainHandler();
    }

    /**
     * 判断是否运行在主线程
     */
    public static boolean isMainThread() {
        return android.os.Process.myTid() == getMainThreadId();
    }
    
    /**
     * 让runnable运行在主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns. Elsewhere it is queued on
        // the main Handler and runs later, so callers cannot rely on its effects right after the
        // call.
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * 加载布局
     */
    public static View inflateView(int layoutId) {
        // Inflating with the application context and a null parent gives the app theme and ignores
        // the layout root's layout params.
        return View.inflate(getAppContext(), layoutId, null);
    }

    /**
     * 获取application中的颜色
     */
    public static int getColor(int colorId) {
        return getAppContext().getResources().getColor(colorId);
    }

    /**
     * 单位dp转换成px
     */
    public static int dpToPx(int dip) {
        float density = getAppContext().getResources().getDisplayMetrics().density;
        // Truncating after adding 0.5 rounds positive values to the nearest integer: 10 dp at
        // density 2.75 is 27.5, plus 0.5 gives 28.
        return (int) (dip * density + 0.5f); // +0.5是为了四舍五入
    }

    public static float dpToPx(float dip) {
        /** 获取屏幕密度 */
        float density = getAppContext().getResources().getDisplayMetrics().density;
        return (dip * density + 0.5f);
    }
    
    
    /**
     * imageSource为0时从相册选择图片，为1时拍照
     */
    public static void pickOrCaptureImage(int imageSource, File cacheDir, String cacheFileName,
            Activity context, int request) {
        if (context != null) {
            File cacheFile;
            if (cacheDir == null){
            	// The absolute path of cacheDir is appended under the external storage root, so a
            	// cacheDir of /img resolves to <external>/img.
            	cacheFile = new File(Environment.getExternalStorageDirectory(), "artexam_data");
            }
            else
            {
	            cacheFile = new File(Environment.getExternalStorageDirectory(),
	                    cacheDir.getAbsolutePath());
            }
            cacheFile.mkdirs();
            Intent choiceIntent = null;
            if (imageSource == 0) {
                // Before KitKat, the generic GET_CONTENT chooser is used with an image type; from
                // KitKat on, the picker opens the external images store directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    choiceIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
                    choiceIntent.setType("image/*");
                } else {
                    choiceIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
            } else if (imageSource == 1) {
                if (!AppUtils.isSdCardMounted()) {
                    ToastUtil.show(context, "SD卡不存在，不能拍照");
                    return;
                }
                choiceIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full photo to this file, so the caller
                // reads it from disk. With both defaults the path is artexam_data/face.jpg, the
                // same as cropImage's default target.
                choiceIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(new File(cacheFile, cacheFileName == null ? "face.jpg" : cacheFileName)));
            }
            context.startActivityForResult(choiceIntent, request);
        }
    }
    
    public static void cropImage(File cropedBitmapFile,Uri uri,Activity activity,int request,int bitmapSize){
    	if (cropedBitmapFile == null){
    		cropedBitmapFile = new File(Environment.getExternalStorageDirectory(), "artexam_data/face.jpg");
    	}
    	Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// aspectX and aspectY of 1 force a square crop. The output size is set only when
		// bitmapSize is positive.
		if (bitmapSize > 0){
			intent.putExtra("outputX", bitmapSize);
			intent.putExtra("outputY", bitmapSize);
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropedBitmapFile));

		activity.startActivityForResult(intent, request);
    }
    
    
    
    /**
     * listview设置高度以显示全部内容
     * @param listView
     */
    public static void setListViewHeightToContent(ListView listView){
    	ListAdapter listAdapter = listView.getAdapter();
    	if (listAdapter == null){
    		return;
    	}
    	
    	int totalHeight = 0;
    	// Each row is built by the adapter and measured with an unspecified size, and the heights
    	// are summed. The dividers between rows are then added: 3 rows of 40 px with 2 px dividers
    	// give 120 + 2 × 2 = 124.
    	for (int i = 0; i < listAdapter.getCount(); i++)
    	{
    		View listItem = listAdapter.getView(i, null, listView);
    		listItem.measure(0, 0);
    		totalHeight = totalHeight + listItem.getMeasuredHeight();
    	}
    	
    	ViewGroup.LayoutParams lp = listView.getLayoutParams();
    	lp.height = totalHeight + (listView.getDividerHeight() * (listView.getCount() - 1));
    	listView.setLayoutParams(lp);
    }


}
