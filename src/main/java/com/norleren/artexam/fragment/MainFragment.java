/*
 * Home screen. onAttach builds the tab adapter and the banner and news request handlers;
 * onCreateView binds the views and then sends both requests through DataCenter, and a
 * pull-to-refresh sends them again and resets the two child tabs. When banners arrive, the banner
 * pager and indicator dots are built and BannerTask starts. Every 2 seconds on the main handler
 * that task moves the banner one page, bumps newsIndex and shows the next news code. onResume and
 * onPause start and stop the task. newsIndex is shared with onClick, so tapping the news line
 * opens the item last shown.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.SubjectSortActivity;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.adapter.BannerAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BannerListHandler;
import com.norleren.artexam.callback2.LinkListHandler;
import com.norleren.artexam.model.CodeLabelValue;
import com.norleren.artexam.model.NameHolder;
import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.views.AutoTextView;
import com.norleren.artexam.views.StickNavLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 1.首页Fragment
 * 2.MainFragment中含有小圆点轮换图
 */
public class MainFragment extends Fragment implements ViewPager.OnPageChangeListener,
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = "MainFragment";
    /**
     * Single shared fragment; onDestroy clears it so the next getInstance call builds a new one.
     */
    private static MainFragment instance;

    private LinearLayout pointsLayout;
    private View divider;
    private AutoTextView newsView;
    private ViewPager tabPager;
    private ViewPager bannerPager;
    private SwipeRefreshLayout swipeRefresh;
    private StickNavLayout stickNavLayout;

    private Activity activity;
    private DataCenter dataManager;
    private MainPagerAdapter pagerAdapter; //首页的ViewPagerAdapter,放置在内部ViewPager的

    private List<CodeLabelValue> newsList; //轮换文字消息
    private BannerAdapter bannerAdapter;
    private LinkListHandler newsRequest; //资讯请求
    private BannerListHandler bannerRequest; //轮播图请求

    /**
     * Position in pointsLayout of the dot for the current banner; that dot uses
     * banner_point_normal and all others use banner_point_select.
     */
    private int currentPoint; //轮播图的当前小圆点位置
    /**
     * Incremented on every BannerTask tick and reduced modulo the news count wherever it is read.
     */
    private int newsIndex = 0; //资讯消息索引
    /**
     * The base is picked by environment 0 versus any other value and passed through
     * ApiEnvironment.local; onClick appends "=" and the token when one exists.
     */
    private String shareUrl = ApiEnvironment.local(ApiEnvironment.environment == 0
            ? "http://tg.sample.example/no_login?user_id" : "http://tg.test.sample.example/no_login?user_id");
    private BannerTask bannerTask;

    public static MainFragment getInstance() {
        if (instance == null) {
            instance = new MainFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        dataManager = DataCenter.getInstance(activity);

        // Only the handlers are made here. The requests are sent by registerRequests from
        // onCreateView, because the banner callback uses bannerPager, which exists only after
        // inflation.
        pagerAdapter = new MainPagerAdapter(activity, getChildFragmentManager());
        requestBanner();
        requestNews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        initViews(view);
        bindListeners(view);

        registerRequests();
        return view;
    }

    private void initViews(View view) {
        divider = view.findViewById(R.id.v_divider);
        bannerPager = (ViewPager) view.findViewById(R.id.vp_banner);
        pointsLayout = (LinearLayout) view.findViewById(R.id.ll_points);

        view.findViewById(R.id.iv_title_left).setVisibility(View.INVISIBLE);
        newsView = (AutoTextView) view.findViewById(R.id.tv_music_news);

        TextView titleCenter = (TextView) view.findViewById(R.id.tv_title_center);
        tabPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_main_fragment);
        stickNavLayout = (StickNavLayout) view.findViewById(R.id.snl_main_fragment);

        // Page changes on the tab pager only toggle the divider; see onPageSelected below.
        tabPager.setOnPageChangeListener(this);
        tabPager.setAdapter(pagerAdapter);

        titleCenter.setText("艺考神器");
    }


    private void bindListeners(View view) {
        view.findViewById(R.id.ll_music_news).setOnClickListener(this); //资讯点击
        view.findViewById(R.id.iv_help_me_find).setOnClickListener(this);
        view.findViewById(R.id.iv_title_right).setOnClickListener(this); //科目分类
        swipeRefresh.setOnRefreshListener(this);
        // Pull-to-refresh is enabled only while StickNavLayout reports state 0 and disabled for
        // any other state.
        stickNavLayout.setOnScrollListener(new StickNavLayout.OnScrollListener() {
            @Override
            public void onScroll(int state) {
                if (state == 0) {
                    swipeRefresh.setEnabled(true);
                } else {
                    swipeRefresh.setEnabled(false);
                }
            }
        });
    }

    /**
     * 请求轮播图列表
     */
    private void requestBanner() {
        bannerRequest = new BannerListHandler(new DataCallback<List<NameHolder>>() {
            @Override
            public void onSuccess(List<NameHolder> banners) {
                bannerAdapter = new BannerAdapter(activity, banners);
                bannerPager.setAdapter(bannerAdapter);

                // setupBanner rebuilds the dots with dot 0 marked. The jump to page 10000 * size
                // that follows, e.g. 30000 for 3 banners, is an exact multiple of the size, so it
                // maps to banner 0 and matches that dot.
                setupBanner(banners);

                //auto roll start from middle
                bannerPager.setCurrentItem(10000 * banners.size());

                // start() first removes all pending callbacks and messages on the main handler, so
                // only the newly posted task keeps ticking.
                bannerTask = new BannerTask();
                bannerTask.start();
            }

            // Failures are ignored: the banner area stays as it was and no task is started from
            // here.
            @Override
            public void onFailure(int errorCode, String errorDesc) {

            }
        });
    }

    /**
     * 请求资讯列表
     */
    private void requestNews() {
        newsRequest = new LinkListHandler(new DataCallback<List<CodeLabelValue>>() {
            @Override
            public void onSuccess(List<CodeLabelValue> models) {
                // The list is only stored; BannerTask shows its entries on later ticks.
                newsList = models;
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Sends both requests again with the same handler objects created in onAttach.
        registerRequests();
        // The first two entries of the child manager's list must be TeacherFragment and then
        // TeacherListFragment, in MainPagerAdapter's order; otherwise the casts or get(1) throw.
        TeacherFragment teacherFragment = (TeacherFragment) getChildFragmentManager().getFragments().get(0);
        if (teacherFragment != null) {
            teacherFragment.refreshAdapter();
        }
        TeacherListFragment teacherListFragment = (TeacherListFragment) getChildFragmentManager().getFragments().get(1);
        if (teacherListFragment != null) {
            teacherListFragment.clearTeachers();
        }

        // Setting the same adapter again makes the pager drop and re-add its pages, so
        // TeacherFragment rebuilds its view with an emptied adapter and reloads.
        tabPager.setAdapter(pagerAdapter);
        // The spinner stops at once rather than when the requests return.
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Returns the first non-null visible child fragment, or null when none is visible or attached.
     */
    public Fragment getCurrentFragment() {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }

        return null;
    }

    /**
     * 配置小圆点
     *
     * @param banners 轮播图列表
     */
    private void setupBanner(final List<NameHolder> banners) {
        setupPoints(banners);
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int index) {
                // Page numbers wrap modulo the banner count, e.g. page 30001 with 3 banners is dot
                // 1. The new dot gets the normal drawable and the previous one gets the select
                // drawable.
                int mIndex = index % banners.size();
                ImageView pointView = (ImageView) pointsLayout.getChildAt(mIndex);
                pointView.setImageResource(R.drawable.banner_point_normal);
                if (mIndex != currentPoint) {
                    ImageView currentPointView = (ImageView) pointsLayout.getChildAt(currentPoint);
                    currentPointView.setImageResource(R.drawable.banner_point_select);
                }
                currentPoint = mIndex;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 配置小圆点
     *
     * @param banners 轮播图列表
     */
    private void setupPoints(List<NameHolder> banners) {
        pointsLayout.removeAllViews();
        // The first dot is drawn with the normal drawable and the rest with the select drawable;
        // leftMargin becomes 3dp once the loop reaches the second dot.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int index = 0; index < banners.size(); index++) {
            ImageView point = new ImageView(activity);
            if (index == 0) {
                point.setImageResource(R.drawable.banner_point_normal);
            } else {
                point.setImageResource(R.drawable.banner_point_select);
                params.leftMargin = UiUtil.dpToPx(3);
            }

            pointsLayout.addView(point, params);
        }
    }

    /**
     * 注册请求
     */
    private void registerRequests() {
        dataManager.getBanners(bannerRequest); //请求轮播图
        dataManager.getNews(newsRequest); //请求首页资讯
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_music_news:
                if (newsList != null && newsList.size() > 0) {
                    // Opens the label of the item whose code BannerTask last displayed, using the
                    // same newsIndex modulo the list size; a tap before any news has loaded does
                    // nothing.
                    WebActivity.startWebPage(activity, newsList.get(newsIndex % newsList.size()).getLabel(), "");
                }
                break;
            case R.id.iv_help_me_find:
                String token = ArtexamApplication.getInstance().token;
                String url;
                // With a token the URL becomes shareUrl + "=" + token; without one the bare
                // shareUrl is used. Both get the source parameter appended.
                if (!TextUtils.isEmpty(token)) {
                    url = shareUrl + "=" + token;
                } else {
                    url = shareUrl;
                }
                WebActivity.startWebPageWithType(activity, url + "&source=YIKAO_ANDROID", "", "帮我找");
                break;
            case R.id.iv_title_right:
                openSubjectSort(0);
                break;
        }
    }

    private void openSubjectSort(int sort) {
        Intent intent = new Intent(activity, SubjectSortActivity.class);
        intent.putExtra("position", sort);
        startActivity(intent);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The divider is visible only on tab 1 and removed from layout on any other tab.
        if (position == 1) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("首页");
        // The task may already exist from a banner success; start() clears the handler first, so
        // reuse does not schedule it twice.
        if (bannerTask == null) {
            bannerTask = new BannerTask();
        }
        bannerTask.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        // onResume always creates the task before it runs, so it is set by the time onPause is
        // called.
        bannerTask.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * A runnable that reposts itself on the main handler every 2000 ms until stop() or a later
     * start() clears the handler.
     */
    class BannerTask implements Runnable {

        @Override
        public void run() {
            // Moves forward one page; the large starting page from the banner callback leaves
            // plenty of room before the end.
            int currentPager = bannerPager.getCurrentItem();
            newsIndex += 1;
            bannerPager.setCurrentItem(currentPager + 1);

            // This default title is used until news loads. With news, e.g. newsIndex 7 and 3
            // items, item 1's code is shown.
            String titleName = "示例学堂";
            if (newsList != null && newsList.size() > 0) {
                titleName = newsList.get(newsIndex % newsList.size()).getCode();
            }
            // An empty code skips the animation and keeps the previous text.
            if (!TextUtils.isEmpty(titleName)) {
                newsView.setDefaultAnimation();
                newsView.setText(titleName);
            }
            UiUtil.getMainHandler().postDelayed(this, 2000L);
        }

        public void start() {
            UiUtil.getMainHandler().removeCallbacksAndMessages(null);
            UiUtil.getMainHandler().postDelayed(this, 2000L);
        }

        public void stop() {
            UiUtil.getMainHandler().removeCallbacksAndMessages(null);
        }
    }
}
