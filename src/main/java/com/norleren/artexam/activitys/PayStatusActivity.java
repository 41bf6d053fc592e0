/*
 * Shows a payment result screen with a title, a success layout and a failure layout, and the back
 * arrow hidden. onCreate looks up the views and then registers click listeners on three action
 * views. onClick only closes the screen for the back-arrow id; every other id falls to the default
 * branch and does nothing.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.umeng.analytics.MobclickAgent;

public class PayStatusActivity extends SwipeBackActivity implements
		View.OnClickListener {
	private android.widget.LinearLayout failLayout;
	private android.widget.LinearLayout successLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paystatus);
		initStatusViews();
		bindClickListeners();
	}

	private void initStatusViews() {
		// Both result layouts are looked up, but their visibility is not changed here, so each
		// shows as the layout file defines it.
		failLayout = (LinearLayout) findViewById(R.id.ll_pay_fail);
		successLayout = (LinearLayout) findViewById(R.id.ll_pay_success);
		((TextView) findViewById(R.id.tv_title_center)).setText("支付状态");
		findViewById(R.id.iv_title_left).setVisibility(View.INVISIBLE);

	}

	private void bindClickListeners() {
		findViewById(R.id.tv_order_detail).setOnClickListener(this);
		findViewById(R.id.tv_retry_pay).setOnClickListener(this);
		findViewById(R.id.tv_back_order).setOnClickListener(this);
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

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and ends in onPause under the same page name.
		MobclickAgent.onPageStart("支付结果");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付结果");
		MobclickAgent.onPause(this);
	}
}
