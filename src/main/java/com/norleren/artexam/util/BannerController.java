/*
 * Drives an endlessly scrolling banner. It attaches a BannerAdapter to a ViewPager, builds one
 * indicator dot per item, keeps the enabled dot in step with the selected page, and advances the
 * page on a repeating timer. start must run before setAdapterEnabled, which uses the adapter that
 * start creates, and stop cancels the timer. The pager and adapter are static, so all instances
 * share the last pager and adapter given to start, while each instance has its own handler.
 */
package com.norleren.artexam.util;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.BannerAdapter;
import com.norleren.artexam.model.NameHolder;

import java.util.List;

/**
 * Banner控制类
 */
public class BannerController {
    /**
     * Static, so a later start on any controller replaces the pager that every controller's timer
     * advances.
     */
    private static ViewPager viewPager;                 // Banner的ViewPager
    private static BannerAdapter adapter;               // 适配器
    private LinearLayout indicatorLayout;               // Banner指示用的小圆点
    private Context context;                            // 上下文
    private int pointDrawable = R.drawable.selector_banner_point;   // 指示用的小圆点状态选择器
    /**
     * Index, from 0 to size-1, of the dot currently enabled. It starts at 0, matching the first
     * dot that createIndicators enables.
     */
    private int currentPosition;                        // 指示用的小圆点当前选中位置
    /**
     * Read each time the task reschedules itself, so setIntervalSeconds takes effect from the next
     * tick.
     */
    private int intervalSeconds = 2;                    // 广告栏滚动间隔，单位秒，默认2秒


    /**
     * Created on the thread that constructs the controller, so that thread needs a Looper, and the
     * auto-scroll ticks run there.
     */
    public Handler handler = new Handler();

    /**
     * 开始设置Banner滚动
     *
     * @param context  上下文
     * @param viewPager  ViewPager控件
     * @param indicatorLayout  Banner指示用的小圆点LinearLayout
     * @param bannerItems  Banner数据
     */
    public void start(Context context, ViewPager viewPager, LinearLayout indicatorLayout, List<NameHolder> bannerItems) {
        this.viewPager = viewPager;
        this.indicatorLayout = indicatorLayout;
        this.context = context;

        // The adapter is static and is replaced on every start, so setAdapterEnabled always acts
        // on the newest one.
        adapter = new BannerAdapter(context, bannerItems);
        viewPager.setAdapter(adapter);

        // 初始化事件监听（在初始化adapter之后执行）
        initPageListener(bannerItems);

        // 从一个足够大的页面开始，避免让用户向左拉页面
        this.viewPager.setCurrentItem(bannerItems.size() * 10000);

        // 启动自动滚动
        new AutoScrollTask().start();
    }

    /**
     * 模拟滚动Banner
     */
    class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            // Moves one page right on each tick and reschedules itself, so scrolling continues
            // until stop or the next start clears the handler.
            int nextItem = viewPager.getCurrentItem() + 1;
            //设置当前页
            viewPager.setCurrentItem(nextItem);
            handler.postDelayed(this, intervalSeconds * 1000);
        }

        public void start() {
            // Clearing first keeps a repeated start from running two chains of ticks at once.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(this, intervalSeconds * 1000);
        }
    }

    /**
     * 初始化事件监听
     *
     * @param bannerItems  Banner数据
     */
    private void initPageListener(final List<NameHolder> bannerItems) {
        // 初始化小圆点指示
        createIndicators(bannerItems);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the large virtual position back to an item. With 3 items, the start page is
                // 30000 and 30000 % 3 = 0, so dot 0 lights; the next tick selects 30001, which is
                // dot 1. bannerItems must not be empty, since the position is taken modulo its
                // size.
                final int selectedPosition = position % bannerItems.size();
                ImageView child = (ImageView) indicatorLayout.getChildAt(selectedPosition);
                // Enables the new dot before the old one is disabled. When the same index is
                // selected again, the disabling step is skipped, so the dot stays enabled.
                child.setEnabled(true);
                // 将前一个小圆点设置成未选中状态
                if(selectedPosition != currentPosition){
                    child = (ImageView) indicatorLayout.getChildAt(currentPosition);
                    child.setEnabled(false);
                }
                // 记录当前选中位置
                currentPosition = selectedPosition;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    /**
     * 创建Banner的指示器
     *
     * @param bannerItems  Banner数据
     */
    private void createIndicators(List<NameHolder> bannerItems) {
        // Clearing first means a second start rebuilds the dots rather than appending to the old
        // ones.
        indicatorLayout.removeAllViews();

        // 定义指示用的小圆点的布局参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // 对每个小圆点进行初始化定义
        for (int i=0; i < bannerItems.size(); i++ ) {
            // One ImageView per item. Its enabled flag is what onPageSelected toggles to mark the
            // current item.
            ImageView child = new ImageView(context);
            child.setImageResource(pointDrawable);
            // 默认选中第一个
            if(i == 0){
                child.setEnabled(true);
            }else{
                child.setEnabled(false);
                params.leftMargin = UiUtil.dpToPx(3);
            }
            // 增加到Banner指示区的控件中
            indicatorLayout.addView(child, params);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stop() {
        // Removes every pending tick; calling start again resumes scrolling.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 设置Adapter是否自动滚动
     *
     * @param enabled  是否自动滚动标志
     */
    public void setAdapterEnabled(boolean enabled) {
        // Needs a prior start, because adapter is created only there.
        adapter.setAutoPlay(enabled);
    }

    /**
     * 设置指示用的小圆点选择器资源的ID
     *
     * @param drawableID  圆点的drawable
     */
    public void setPointDrawable(int drawableID) {
        // Read only when the dots are created, so it must be set before start to take effect.
        pointDrawable = drawableID;
    }

    /**
     * 设置Banner滚动的间隔
     *
     * @param seconds  滚动间隔时间，单位秒
     */
    public void setIntervalSeconds(int seconds) {
        // The interval is in seconds and is multiplied by 1000 when scheduling; for example, 3
        // gives a 3000 ms delay.
        intervalSeconds = seconds;
    }

}
