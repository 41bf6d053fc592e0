/*
 * Signs the user in with phone and password. onCreate wires the login, register,
 * forgotten-password and back buttons. login() passes the trimmed inputs to
 * AccountRequest.forLogin and submits with a BaseResponseHandler that wraps a DataCallback.
 * Success toasts the message and closes the screen; failure toasts the message and leaves the
 * inputs as typed.
 */
package com.norleren.artexam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.api.AccountRequest;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.util.ToastUtil;

/**
 * 手机号+密码登录。AccountRequest 校验输入并在成功时保存 user_id 和 token。
 */
public class LoginActivity extends SwipeBackActivity implements View.OnClickListener {

	private EditText phoneInput;
	private EditText passwordInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		((TextView) findViewById(R.id.tv_title_center)).setText("登录");
		phoneInput = (EditText) findViewById(R.id.et_phone);
		passwordInput = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_login:
			login();
			break;
		case R.id.tv_register:
			// Register and reset screens are started without a result, so this screen stays
			// underneath them and is still open when they finish.
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget_password:
			startActivity(new Intent(this, UpdatePwActivity.class));
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void login() {
		String phone = phoneInput.getText().toString().trim();
		// The password is trimmed too, so spaces typed at either end of it are never sent.
		String password = passwordInput.getText().toString().trim();
		// 输入错误（code 5）与请求失败都以吐司提示
		AccountRequest.forLogin(phone, password).submit(new BaseResponseHandler<String>(new DataCallback<String>() {
			@Override
			public void onSuccess(String message) {
				ToastUtil.show(LoginActivity.this, message);
				// Closing returns to whichever screen opened the login.
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				ToastUtil.show(LoginActivity.this, message);
			}
		}));
	}
}
