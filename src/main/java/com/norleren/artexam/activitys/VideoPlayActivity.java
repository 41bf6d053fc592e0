/*
 * Plays the video whose address arrives in the "url" intent extra, using a VideoView with standard
 * media controls. A missing or empty extra leaves the view without a source. Page and session
 * timing go to the analytics library on resume and pause.
 */
package com.norleren.artexam.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.norleren.artexam.R;
import com.umeng.analytics.MobclickAgent;

public class VideoPlayActivity extends SwipeBackActivity  {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        bindViews();
        setupPlayer();
    }

    private void setupPlayer() {
        String path = getIntent().getStringExtra("url");
        if(!TextUtils.isEmpty(path)) {
            Uri uri = Uri.parse(path);
            videoView.setMediaController(new MediaController(this));
            // setVideoURI only sets the source; nothing here calls start, so playback begins from
            // the media controller.
            videoView.setVideoURI(uri);
            videoView.requestFocus();
        }
    }

    private void bindViews() {
        videoView = (VideoView) findViewById(R.id.vv_vedio_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("视频播放");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("视频播放");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view's cached drawing bitmap, if one was built.
        videoView.destroyDrawingCache();
    }


}
