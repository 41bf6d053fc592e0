/*
 * Shows a form for reviewing a teacher; pressing submit checks that the review text is not empty
 * and shows a toast when it is. onCreate binds the views before the listeners.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.RoundImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * desc   : 评论老师
 */
public class RateTeacherActivity extends SwipeBackActivity implements OnClickListener {

	private TextView tv_teacher_name;
	private TextView tv_class_name;
	
	private RoundImageView rv_header;
	
	private EditText et_content;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_teacher);
        
        bindViews();
        
        bindListeners();
    }
	
	private void bindViews() {
		rv_header = (RoundImageView) findViewById(R.id.rv_header);
		
		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		
		et_content = (EditText) findViewById(R.id.et_content);
	}
	
	/**
	 * Routes both the submit button and the add-photo area to this activity's onClick.
	 */
	private void bindListeners() {
		findViewById(R.id.tv_submit).setOnClickListener(this);
		findViewById(R.id.ll_add_photo).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if (id == R.id.tv_submit) { // 发表
			submitReview();
		} else if (id == R.id.iv_title_left) { // 返回上一个页面
			finish();
		}
	}
	
	/**
	 * 提交评论 (目前仅检查评价内容是否为空)
	 */
	private void submitReview() {
		// The text is trimmed, so input of only spaces counts as empty; with non-empty text the
		// method simply returns.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			et_content.setFocusable(true);
			ToastUtil.show(this, "请填写评价内容");
			return;
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        // The page name matches the one in onPause so that the analytics start and end calls pair
        // up.
        MobclickAgent.onPageStart("发表评价");
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("发表评价");
        MobclickAgent.onPause(this);
    }
}
