/*
 * Builds app storage paths and file names, and reads files for the upload code. The music_student
 * folder under external storage is the root that getVoiceDir and getImagesDir extend. Each of the
 * three returns an empty string when no card is mounted, so callers must check for that.
 * readFileBytes returns null rather than throwing. getImagePath turns a content or file uri into a
 * filesystem path and shows a toast when it finds none.
 */
package com.norleren.artexam.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static FileUtils instance;

    private FileUtils(){

    }

    public static FileUtils getInstance(){
        if (instance == null){
            instance = new FileUtils();
        }
        return instance;
    }


    /**
     * Creates the folder on first use and returns an empty string, not null, when
     * AppUtils.isSdCardMounted() is false.
     */
    public String getMusicDir(){
        if (AppUtils.isSdCardMounted()){
            File root = Environment.getExternalStorageDirectory();
            File musicDir = new File(root,"music_student");
            if (!musicDir.exists()){
                musicDir.mkdirs();
            }
            return musicDir.getAbsolutePath();
        }
        return "";
    }

    public String getVoiceDir(){
        String dirPath = getMusicDir();
        // An empty root means no card, so the voice folder is skipped and an empty string is
        // passed on; calling this also creates the root through getMusicDir.
        if (!TextUtils.isEmpty(dirPath)){
            File voiceDir = new File(dirPath,"voice");
            if (!voiceDir.exists()){
                voiceDir.mkdirs();
            }
            return voiceDir.getAbsolutePath();
        }
        return "";
    }

    public String getImagesDir(){
        String dirPath = getMusicDir();
        if (!TextUtils.isEmpty(dirPath)){
            File imageDir = new File(dirPath,"images");
            if (!imageDir.exists()){
                imageDir.mkdirs();
            }
            return imageDir.getAbsolutePath();
        }
        return "";
    }

    /**
     * Only names a file, since new File creates nothing on disk. With storage mounted it points
     * into the public Pictures directory, otherwise into the app cache. Both use multi_image_ plus
     * a yyyyMMdd_HHmmss stamp and .jpg, so two calls in the same second give the same name.
     */
    public static File createImageFile(Context context) {
        File imageFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeStamp;

            imageFile = new File(storageDir, imageFileName + ".jpg");
        } else {
            File storageDir = context.getCacheDir();
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
            String imageFileName = "multi_image_" + timeStamp;
            imageFile = new File(storageDir, imageFileName + ".jpg");
        }
        return imageFile;
    }

    public static String createImageFileName() {
        // SS prints milliseconds with at least two digits and the default locale is used;
        // ImageUtils.createImageFileName builds the same name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SS").format(new Date());
        return timeStamp + ".jpg";
    }

    /**
     * Returns null for an empty path, a missing file or any IOException, and otherwise the whole
     * content, copied through a 1024-byte buffer.
     */
    public byte[] readFileBytes(String path) {
        byte[] data = null;
        ByteArrayOutputStream baos;
        FileInputStream inputStream;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                try {
                    inputStream = new FileInputStream(file);
                    BufferedInputStream in = new BufferedInputStream(inputStream);
                    baos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        baos.write(buffer, 0, len);
                    }
                    in.close();
                    inputStream.close();
                    data = baos.toByteArray();
                    baos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }


    public String getFileName(String path) {
        String imgName = "";
        if (!TextUtils.isEmpty(path)) {
            // Takes the text after the last File.separator: "/a/b.jpg" gives "b.jpg", a path
            // without a separator comes back whole because lastIndexOf gives -1, and a trailing
            // separator gives an empty string.
            imgName = path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return imgName;
    }

    /**
     * Prefers the provider's "_data" column and treats the literal text "null", a provider without
     * that column or a query without rows like a missing value. With no cursor it uses the uri
     * path. Returns null after showing a toast when nothing is found.
     */
    public String getImagePath(Context context, Uri uri) {
        String imagePath = null;
        if (uri != null) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                int column = cursor.getColumnIndex("_data");
                String dataPath = cursor.moveToFirst() && column >= 0 ? cursor.getString(column) : null;
                cursor.close();
                if (dataPath == null || dataPath.equals("null")) {
                    ToastUtil.showToast(context,"找不到图片");
                } else {
                    imagePath = dataPath;
                }
            } else {
                // uri.getPath() is used as a plain file path here, so a file uri whose target
                // exists yields its absolute path.
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    ToastUtil.showToast(context, "找不到图片");
                } else {
                    imagePath = file.getAbsolutePath();
                }
            }
        }
        return imagePath;
    }
}
