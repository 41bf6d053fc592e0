/*
 * Shows the class-recording screen under the title "上课录音". onCreate looks up the views and then
 * registers this activity as the click listener for the back arrow, the record row, the finish row
 * and the voice button. onClick routes each click by view id to startRecord, finishRecord or
 * finish. onResume and onPause bracket the screen as one analytics page.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.umeng.analytics.MobclickAgent;

public class SoundRecordActivity extends SwipeBackActivity implements View.OnClickListener {

	private TextView statusView;
	private TextView classNameView;
	private TextView recordTimeView;
	private ImageView voiceStartButton;
	private LinearLayout recordVoiceLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_record);

		// initViews must run first: initListeners calls setOnClickListener on voiceStartButton,
		// which initViews assigns.
		initViews();
		initListeners();
	}

	/**
	 * 初始化UI操作对象的引用，赋值
	 */
	private void initViews() {
		statusView = (TextView) findViewById(R.id.tv_status);
		classNameView = (TextView) findViewById(R.id.tv_class_name);
		recordTimeView = (TextView) findViewById(R.id.tv_record_time);
		voiceStartButton = (ImageView) findViewById(R.id.iv_voice_start);
		recordVoiceLayout = (LinearLayout) findViewById(R.id.ll_record_voice);
		
		TextView titleTextView = (TextView) findViewById(R.id.tv_title_center);
		titleTextView.setText("上课录音");
	}

	/**
	 * 为UI提供监听器的引用，为其添加监听事件
	 */
	private void initListeners() {
		voiceStartButton.setOnClickListener(this);
		View backButton = findViewById(R.id.iv_title_left);
		backButton.setOnClickListener(this);
		View recordLayout = findViewById(R.id.ll_record);
		recordLayout.setOnClickListener(this);
		View finishLayout = findViewById(R.id.ll_finish);
		finishLayout.setOnClickListener(this);
	}

	/**
	 * Dispatches on the clicked view's id. Any id without a case, including the voice button's,
	 * falls to the default branch.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_record:
			startRecord();
			break;
		case R.id.ll_finish:
			finishRecord();
			break;
		case R.id.iv_title_left:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void startRecord() {
		
	}

	private void finishRecord() {

	}
	/**
	 * onPageStart here and onPageEnd in onPause use the same literal, so the analytics tool pairs
	 * them into one page visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("上课录音");
		MobclickAgent.onResume(this);
	}
	/**
	 * Mirrors onResume; each onPause closes the page visit that the previous onResume opened.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("上课录音");
		MobclickAgent.onPause(this);
	}
}
