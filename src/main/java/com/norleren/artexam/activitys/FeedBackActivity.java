/*
 * Sends written feedback. The submit button trims the input, rejects empty text with a toast, and
 * posts user_id and content through DataCenter.postFeedback. The anonymous BaseResponseHandler
 * then reads code and message after its super call: on success it thanks the user and closes the
 * screen, otherwise it shows the message.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.util.ToastUtil;

import org.apache.http.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：把输入的文字以 user_id 和 content 提交到 FEEDBACKS_URL。
 */
public class FeedBackActivity extends SwipeBackActivity implements View.OnClickListener {

	private EditText feedbackInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		((TextView) findViewById(R.id.tv_title_center)).setText("意见反馈");
		feedbackInput = (EditText) findViewById(R.id.et_feedback);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			submitFeedback();
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void submitFeedback() {
		// Trimming first means input made only of spaces counts as empty and is never sent.
		String content = feedbackInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, "请输入反馈内容");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The user_id parameter is filled from the application's token field.
		params.put("user_id", ArtexamApplication.getInstance().token);
		params.put("content", content);
		DataCenter.getInstance(this).postFeedback(params, new BaseResponseHandler<String>(null) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Code 0 counts as success. Any other code shows message and keeps the screen
				// open, so the text is still there to send again.
				if (code == 0) {
					ToastUtil.show(FeedBackActivity.this, "感谢您的反馈");
					finish();
				} else {
					ToastUtil.show(FeedBackActivity.this, message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// An HTTP or network failure also keeps the screen open with the input intact.
				ToastUtil.show(FeedBackActivity.this, "提交失败，请稍后重试");
			}
		});
	}
}
