/*
 * Plays the audio of a Lesson passed in the launching Intent under the key voiceItem. onCreate
 * builds a MediaPlayer from the lesson's getVideoUrl and prepares it asynchronously, then finds
 * the views, starts the disk rotation and wires the clicks. The prepared listener starts playback
 * by itself, and later taps on the play button pause or resume it through togglePlayback. The
 * mediaPlayer field is shared by these steps and is released and set to null in onDestroy.
 * onResume and onPause report the page to MobclickAgent analytics.
 */
package com.norleren.artexam.activitys;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.Lesson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 播放
 */
public class VoicePlayActivity extends SwipeBackActivity implements View.OnClickListener {

    private Lesson voiceItem;
    private ImageView playButton;
    private ImageView needleImage;
    private RelativeLayout diskLayout;

    private SeekBar progressBar;
    /**
     * Created in preparePlayer, which onCreate runs before any click listener exists, so
     * togglePlayback always finds a player until onDestroy sets this to null.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_play);

        // Runs before initViews; playback starts once the stream is prepared, after onCreate.
        preparePlayer();
        initViews();
        setListeners();
    }

    private void preparePlayer() {
        // The caller must put a Lesson under voiceItem, because its URL is read on the next lines
        // without a null check.
        voiceItem = (Lesson) getIntent().getSerializableExtra("voiceItem");
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(voiceItem.getVideoUrl());
            // The stream is prepared off the UI thread and starts once it is ready. On IOException
            // the error is only printed and the screen still opens.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        playButton = (ImageView) findViewById(R.id.iv_play);
        diskLayout = (RelativeLayout) findViewById(R.id.rl_disk);
        progressBar = (SeekBar) findViewById(R.id.sb_progress);
        needleImage = (ImageView) findViewById(R.id.iv_play_needle);
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);

        // The rotation starts whatever the playback state is, so the disk turns before the stream
        // is ready and while it is paused.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.voice_disk_rotate);
        // Replaces any interpolator the animation resource defines, so each turn runs at a
        // constant speed with no easing at the ends.
        animation.setInterpolator(new LinearInterpolator());
        diskLayout.startAnimation(animation);

        titleView.setText("音乐播放");
        playButton.setImageResource(R.drawable.voice_play);
    }

    private void setListeners() {
        playButton.setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_play:
                togglePlayback();
                break;
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the state from the player instead of from a stored flag. If it is playing, it pauses
     * and shows voice_play; otherwise it starts and shows voice_finish.
     */
    private void togglePlayback() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.voice_play);
        } else {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.voice_finish);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing frees the native player, and nulling the field keeps the reference from
        // pointing at a released player.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one in onPause so the analytics can pair the
        // start and end of the page.
        MobclickAgent.onPageStart("音频播放");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("音频播放");
        MobclickAgent.onPause(this);
    }
}
