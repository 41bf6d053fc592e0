/*
 * Order list screen: a ViewPager of order fragments with a sliding tab strip above it and a back
 * button in the title bar. onCreate builds the adapter first, then the views that need it, then
 * the listener. The pager and tab strip are public fields, the adapter can be read or swapped
 * through methods, and the activity implements the fragments' RefreshCallback.
 */
package com.norleren.artexam.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.OrderPagerAdapter;
import com.norleren.artexam.fragment.BaseOrderFragment;
import com.norleren.artexam.views.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class OrderActivity extends BaseFragmentActivity implements View.OnClickListener, BaseOrderFragment.RefreshCallback {
    public PagerSlidingTabStrip tabStrip;
    public ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        initAdapter();
        initViews();
        bindListeners();
    }

    private void initAdapter() {
        activity = this;
        // Created before initViews because the pager needs it in setAdapter.
        pagerAdapter = new OrderPagerAdapter(activity, getSupportFragmentManager());
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_order);
        // ViewPager raises limits below 1 to its default of one, so one neighbouring page on each
        // side is still kept.
        viewPager.setOffscreenPageLimit(0);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_title);
        TextView tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("我的订单");
        viewPager.setAdapter(pagerAdapter);
        // Linked after setAdapter so the strip has the adapter's pages to build its tabs from.
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    private void bindListeners() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    public OrderPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public void replaceAdapter(OrderPagerAdapter pagerAdapter) {
        // The field is cleared rather than set to the new adapter, so getPagerAdapter returns null
        // after this call while the pager shows the passed adapter.
        this.pagerAdapter = null;
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRefresh() {
    }
}
