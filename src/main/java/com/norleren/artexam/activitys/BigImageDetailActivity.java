/*
 * Full-screen image viewer that pages through the list of image URLs passed in the intent. It
 * opens at the given position and keeps an "n/total" indicator in step with the selected page. On
 * back, the page the ImagePreviewAdapter reports as current runs a SmoothImageView transform out.
 * The activity finishes only when that transform reports STATE_TRANSFORM_OUT. The default window
 * animation is cleared when the screen closes.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ImagePreviewAdapter;
import com.norleren.artexam.views.SmoothImageView;

import java.util.ArrayList;
import java.util.List;

public class BigImageDetailActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

    private static final String STATE_POSITION = "state_position";

    private ViewPager viewPager;
    private ImagePreviewAdapter adapter;
    private TextView indicatorView;

    private int position;
    private List<String> images;
    private SmoothImageView smoothImageView;

    private int locationX;
    private int locationY;
    private int width;
    private int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bigimage_detail);

        initParams();

        viewPager = (ViewPager) findViewById(R.id.vp_big_image);
        indicatorView = (TextView) findViewById(R.id.tv_indicatior);
        // With a null or empty list no adapter is set, and onBackPressed detects that case through
        // adapter being null.
        if (images != null && images.size() > 0) {
            // Position is zero-based and the indicator is one-based; e.g. position 2 of 5 images
            // shows "3/5".
            indicatorView.setText((position + 1) + "/" + images.size());

            adapter = new ImagePreviewAdapter(this, images);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

            viewPager.setOnPageChangeListener(this);
        }
    }

    private void initParams() {
        // Raw cast: the caller is expected to put an ArrayList of URL strings under "images".
        images = (ArrayList) getIntent().getSerializableExtra("images");
        // When the caller gives no position, the pager opens at the first image.
        position = getIntent().getIntExtra("position", 0);
        locationX = getIntent().getIntExtra("locationX", 0);
        locationY = getIntent().getIntExtra("locationY", 0);
        width = getIntent().getIntExtra("width", 0);
        height = getIntent().getIntExtra("height", 0);
    }

    @Override
    public void onBackPressed() {
        // Without images there is no pager page to transform, so back just closes the screen.
        if (adapter == null) {
            super.onBackPressed();
            return;
        }
        //获取当前的显示图片
        smoothImageView = adapter.getPrimaryView();
        smoothImageView.setOnTransformListener(new SmoothImageView.OnTransformListener() {
            @Override
            public void onTransform(int status) {
                // Only the end of the outgoing transform closes the activity; any other status is
                // ignored.
                if (status == SmoothImageView.STATE_TRANSFORM_OUT) {
                    finish();
                }
            }
        });

        // The view's present on-screen size and position are passed to transformIn, and then
        // transformOut is started.
        int[] location = new int[2];
        smoothImageView.getLocationOnScreen(location);
        smoothImageView.transformIn(smoothImageView.getWidth(), smoothImageView.getHeight(), location[0], location[1]);
        smoothImageView.transformOut();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause that closes the activity clears the exit animation with zero resources; any
        // other pause keeps the default.
        if (isFinishing()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Same one-based format as in onCreate; e.g. selecting page 0 shows "1/total".
        indicatorView.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
