/*
 * Music bank home screen: a title bar, a rotating banner above a sticky navigation layout, and a
 * tabbed ViewPager of content fragments. onCreate sets the layout, stores the context, finds the
 * views and links the content pager to its tab indicator, then attaches click listeners. The
 * banner is started in onResume with a freshly built list of three images and stopped in onPause,
 * so it only rotates while the screen is visible. Scrolling the content pager drives the indicator
 * through a page-change listener.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.pager.MusicBankPagerAdapter;
import com.norleren.artexam.model.NameHolder;
import com.norleren.artexam.util.BannerController;
import com.norleren.artexam.views.MyStickNavLayout;
import com.norleren.artexam.views.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐库的主页面
 */
public class MusicBankActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Set to this before initViews runs, since the content pager adapter is created with it.
     */
    private Context context;
    private MyStickNavLayout stickyNavLayout;
    private ImageView backButton;
    private TextView titleView;
    private ViewPager bannerPager;
    private LinearLayout pointsLayout;
    private ViewPager contentPager;
    private SimpleViewPagerIndicator pagerIndicator;
    private BannerController bannerController;
    private TextView callButton;
    private TextView onlineAdvisoryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_bank);
        initContext();
        initViews();
        bindListeners();
    }

    private void initContext() {
        context = this;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        stickyNavLayout = (MyStickNavLayout) findViewById(R.id.snl_main_fragment);
        backButton = (ImageView) findViewById(R.id.iv_title_left); // 返回按钮
        titleView = (TextView) findViewById(R.id.tv_title_center); // 标题居中
        titleView.setText(R.string.music_bank);
        bannerPager = (ViewPager) findViewById(R.id.vp_banner); // 广告条轮播
        pointsLayout = (LinearLayout) findViewById(R.id.ll_points);
        bannerController = new BannerController();
        contentPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager); // 中间界面
        // The adapter is set before the indicator is linked to this pager in setViewpager.
        contentPager.setAdapter(new MusicBankPagerAdapter(context, getSupportFragmentManager()));
        pagerIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator); // ViewPager指示器
        // Tab titles come from the music_bank string array resource, not from the pager adapter.
        pagerIndicator.setTitles(getResources().getStringArray(R.array.music_bank));
        pagerIndicator.setViewpager(contentPager);
        callButton = (TextView) findViewById(R.id.tv_call);
        onlineAdvisoryButton = (TextView) findViewById(R.id.tv_online_advisory);
    }

    /**
     * 创建广告条
     */
    private List<NameHolder> buildBanners() {
        // A new list is built on every call, and onResume calls this each time, so the banner
        // receives three fresh entries on every resume. Each address is passed through
        // ApiEnvironment.local before being wrapped in a NameHolder.
        List<NameHolder> holders = new ArrayList<NameHolder>();
        holders.add(new NameHolder(ApiEnvironment.local("http://static.test.media-host.example/sys/banner_first.jpg")));
        holders.add(new NameHolder(ApiEnvironment.local("http://static.test.media-host.example/sys/banner_second.jpg")));
        holders.add(new NameHolder(ApiEnvironment.local("http://static.test.media-host.example/sys/banner_third.jpg")));
        return holders;
    }

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        onlineAdvisoryButton.setOnClickListener(this);
        // Only the scroll callback is used: it passes the page index and fractional offset, such
        // as 1 and 0.5 halfway between the second and third pages, so the indicator moves along
        // with the swipe.
        contentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                pagerIndicator.onPageScrolled(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 点击事件监听器
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow finishes the activity, returning to the previous screen.
            case R.id.iv_title_left: // 返回按键监听器
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner rotation is started here, each time the screen shows, and stopped in onPause.
        bannerController.start(this, bannerPager, pointsLayout, buildBanners());
        bannerController.setAdapterEnabled(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops banner rotation while the screen is not visible; onResume starts it again.
        bannerController.stop();
    }
}
