/*
 * Pages through a list of image URLs for full-screen preview, one SmoothImageView per page, with
 * the image loaded through ImageLoader. The page matching the "position" extra of the hosting
 * activity's intent gets the original bounds from that intent and plays an enter animation; other
 * pages are plain views. setPrimaryItem records the currently shown view so callers can read it
 * through getPrimaryView.
 */
package com.norleren.artexam.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.support.v4.view.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.views.SmoothImageView;

import java.util.List;

/**
 * 图片预览
 */
public class ImagePreviewAdapter extends PagerAdapter {

    private final List<String> urls;
    private final Context context;
    private SmoothImageView imageView;

    private SmoothImageView primaryView;
    private Activity activity;
    private int position, locationX, locationY, width, height;

    public ImagePreviewAdapter(Context context, List<String> urls) {
        this.context = context;
        // The context must be an Activity because its launching intent is read later; any other
        // Context throws ClassCastException here.
        this.activity = (Activity) this.context;
        this.urls = urls;
        activity = (Activity) context;

        imageLoader = ImageLoader.getInstance();
    }

    private ImageLoader imageLoader;


    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        Intent intent = activity.getIntent();
        // getIntExtra defaults to 0, so without a position extra the first page is the one that
        // animates.
        if (null != intent && intent.getIntExtra("position", 0) == position) {
            animateFromIntent(intent);
        } else {
            imageView = new SmoothImageView(context);
        }

        // imageView is a shared field, so these steps configure whichever view one of the two
        // branches above just created.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);


        ImageLoader.getInstance().displayImage(urls.get(position), imageView);
        container.addView(imageView);
        imageView.setId(position);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * 从intent中取出imageView动画播放需要的数据，并据此开始动画
     *
     * @param intent intent
     */
    private void animateFromIntent(Intent intent) {

        // Missing extras default to 0 for the position, the location and the size.
        position = intent.getIntExtra("position", 0);
        locationX = intent.getIntExtra("locationX", 0);
        locationY = intent.getIntExtra("locationY", 0);
        width = intent.getIntExtra("width", 0);
        height = intent.getIntExtra("height", 0);

        imageView = new SmoothImageView(context);
        imageView.setOriginalBounds(width, height, locationX, locationY);
        imageView.playEnterAnimation();
    }

    @Override
    public int getCount() {
        // A null URL list counts as zero pages.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        primaryView = (SmoothImageView) object;
    }

    public SmoothImageView getPrimaryView() {
        return primaryView;
    }
}
