/*
 * Shows a teacher's photos and videos in a grid once the teacher detail arrives as an ExamItem on
 * the default EventBus. On attach it registers for events, sets up the global Universal Image
 * Loader singleton and creates the grid adapter. onCreateView then attaches that adapter to the
 * grid. A successful ExamItem makes showImages pack the photo and video lists into one map for the
 * adapter, and onDestroy removes the registration.
 */
package com.norleren.artexam.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ImageAdapter;
import com.norleren.artexam.adapter.MediaAdapter;
import com.norleren.artexam.adapter.VideoAdapter;
import com.norleren.artexam.model.TeacherDetail;
import com.norleren.artexam.model2.ExamItem;
import com.norleren.artexam.views.ScrollListView;

import java.io.File;
import java.util.HashMap;

public class TeacherImagesFragment extends Fragment {
    private Activity activity;
    private MediaAdapter imageGridAdapter;
    private de.greenrobot.event.EventBus eventBus;

    private GridView imageGrid;
    private VideoAdapter videoAdapter;
    private GridView gridView;
    private ImageAdapter imageAdapter;
    private ScrollListView listView;

    public static TeacherImagesFragment newInstance() {
        return new TeacherImagesFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.register(this);

        // ImageLoader.getInstance is a process-wide singleton, so this configuration covers every
        // image loaded through it, not just this grid.
        initImageLoader(activity);
        imageGridAdapter = new MediaAdapter(activity);
    }

    // memory cache of a fifth of the heap, disk cache under imageDirectory
    private void initImageLoader(Context context) {
        // This is a fifth of the maximum heap. With a 64 MB limit, 67108864 / 5 = 13421772 bytes.
        // The long result is cast to int to serve as the cache size.
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 5);
        com.nostra13.universalimageloader.cache.memory.MemoryCache memoryCache = null;
        // Gingerbread and later use LruMemoryCache; older devices fall back to
        // LRULimitedMemoryCache with the same size limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            memoryCache = new LruMemoryCache(memoryCacheSize);
        } else {
            memoryCache = new com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache(memoryCacheSize);
        }
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving each
        // bitmap's memory at the cost of alpha. resetViewBeforeLoading clears a reused grid cell
        // before its new image arrives. These options are kept in displayOptions and set as the
        // loader's defaults below.
        displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true)
                .build();
        // LIFO order loads the most recently requested images first, so cells that just scrolled
        // into view are served before earlier requests. Three threads at priority 3, below the
        // normal 5, do the work, and the disk cache has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(displayOptions)
                .denyCacheImageMultipleSizesInMemory()
                .diskCache(new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(new File(imageDirectory)))
                .memoryCache(memoryCache)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPriority(3)
                .threadPoolSize(3)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Both paths are static and computed when the class loads, so imageDirectory is ready before
     * initImageLoader runs in onAttach.
     */
    public static final String storageRoot = Environment.getExternalStorageDirectory().toString();
    public static final String imageDirectory = storageRoot + File.separator + "teacher" + File.separator + "images" + File.separator;
    private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_images, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        imageGrid = (GridView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        imageGrid.setAdapter(imageGridAdapter);
    }

    public void showImages(TeacherDetail teacher) {
        // The adapter gets the photo list under the key images and the video list under videos.
        // HashMap accepts null values, so a missing list is passed on as null.
        HashMap map = new HashMap<>();
        map.put("images", teacher.getPhotos());
        map.put("videos", teacher.getVideos());
        imageGridAdapter.setData(map);
    }

    public void onLoadFailed(int code, String message) {

    }

    // a non-zero code means the teacher detail request failed
    public void onEvent(ExamItem data) {
        if (data.getScore() != 0) {
            onLoadFailed(data.getScore(), data.getName());
        } else {
            showImages(data.getDetail());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for the analytics agent.
        com.umeng.analytics.MobclickAgent.onPageStart("老师详情图库页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("老师详情图库页面");
    }
}
