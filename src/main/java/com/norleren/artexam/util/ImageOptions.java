/*
 * Supplies Universal Image Loader display options in which one drawable stands in while loading,
 * for an empty uri and on failure, with images cached in memory and on disk and drawn with rounded
 * corners.
 */
package com.norleren.artexam.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageOptions {

    private static ImageOptions instance;

    private ImageOptions(){

    }

    public static ImageOptions getInstance(){
        if (instance == null){
            instance = new ImageOptions();
        }
        return instance;
    }

    // 各占位图均使用 resId，并以 corner 为圆角半径显示
    private DisplayImageOptions.Builder
    buildOptions(int resId, int corner) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(resId)
                .showImageForEmptyUri(resId)
                .showImageOnFail(resId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(corner));
    }


    /**
     * Each call builds a new options object from the given drawable id and corner radius.
     */
    public DisplayImageOptions getOptions(int resId,int corner){
        return buildOptions(resId,corner).build();
    }
}
