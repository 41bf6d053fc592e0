/*
 * Shows a teacher list page titled with the second value of the StringTriple passed as the
 * "subject_id" extra. The back arrow closes the page. onResume and onPause report an analytics
 * page under that same value.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.StringTriple;
import com.umeng.analytics.MobclickAgent;

public class TeacherListActivity extends SwipeBackActivity implements View.OnClickListener {

    private StringTriple subject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacherlist);
		
		readIntent(); // 获取传递的数据
		initTitle();// 初始化界面标题
		bindListeners();// 绑定监听器
	}

	/**
	 * Reads the subject passed in the intent.
	 */
	private void readIntent() {
		// The extra is required: if it is missing, subject is null and initTitle, onResume and
		// onPause throw NullPointerException.
		subject = (StringTriple)getIntent().getSerializableExtra("subject_id");
	}
	
	private void initTitle() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_center);
		titleView.setText(subject.getSecond());
	}
	
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		View backBtn = findViewById(R.id.iv_title_left);
		backBtn.setOnClickListener(this);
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
	 * Starts the analytics page under the subject name that onPause ends, so the two calls pair
	 * up.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(subject.getSecond());
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(subject.getSecond());
		MobclickAgent.onPause(this);
	}
}
