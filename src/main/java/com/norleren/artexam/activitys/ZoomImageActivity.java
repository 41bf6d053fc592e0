/*
 * Shows one image, from a path or URL passed under image_path, with pinch zoom. loadImage gives
 * the path to Universal Image Loader and attaches a PhotoViewAttacher set to center-crop with a
 * minimum scale of 0.3. onPause cleans up the attacher. A missing or empty path leaves the view
 * blank, and no attacher is created.
 */
package com.norleren.artexam.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ZoomImageActivity extends Activity {

    private static final String EXTRA_IMAGE_PATH = "image_path";
    private PhotoViewAttacher photoAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_image);

        loadImage();
    }

    private void loadImage() {
        PhotoView imageView = (PhotoView) findViewById(R.id.iv_zoom_image);
        Intent intent = getIntent();
        if (intent != null) {
            String path = intent.getStringExtra(EXTRA_IMAGE_PATH);
            // With no path there is no image and no attacher, so onPause must check for null.
            if (!TextUtils.isEmpty(path)) {
                ImageLoader.getInstance().displayImage(path, imageView);
                photoAttacher = new PhotoViewAttacher(imageView);
                photoAttacher.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // A scale of 0.3 lets the user zoom out to below the fitted size.
                photoAttacher.setMinimumScale(0.3f);
                // These calls ask the attacher to recompute its layout and matrix right away
                // instead of waiting for the next layout pass.
                photoAttacher.onGlobalLayout();
                photoAttacher.update();
            }
        }
    }

    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ZoomImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The field is null when no path was given.
        if (photoAttacher != null) {
            photoAttacher.cleanup();
        }
    }
}
