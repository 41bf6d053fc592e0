/*
 * Shows subjects as swipeable tabs. A SubjectPagerAdapter feeds the ViewPager, and a
 * PagerSlidingTabStrip is linked to that pager. The screen opens on the page given by the
 * "position" extra, which defaults to 0. The back arrow closes the activity, and onResume and
 * onPause report the session to the analytics tool.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.SubjectPagerAdapter;
import com.norleren.artexam.views.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;

public class SubjectSortActivity extends BaseFragmentActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private SubjectPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_sort);
		// Read before initViews, whose last step moves the pager to this page.
		position = getIntent().getIntExtra("position", 0);
		initViews();
	}

	private void initViews() {
		pagerAdapter = new SubjectPagerAdapter(this, getSupportFragmentManager());
		TextView titleTxt = (TextView) findViewById(R.id.tv_title_center);
		viewPager = (ViewPager) findViewById(R.id.vp_subject);
		View backView = findViewById(R.id.iv_title_left);
		backView.setOnClickListener(this);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.pst_title);
		tabStrip.setIndicatorColor(R.color.color_6400c8);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		titleTxt.setText("科目");
		// Runs after the adapter is set. ViewPager clamps the index to the adapter's page range.
		viewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Session timing only; unlike the other activities, no named page is reported here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
