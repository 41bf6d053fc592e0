/*
 * Resets the password for a phone number. The user requests an SMS or voice verification code,
 * then submits phone, code and new password. Input is checked with AppUtils before each DataCenter
 * call, and each request has its own BaseResponseHandler whose inherited code and message fields
 * decide what the user sees. A successful SMS send starts a background thread that feeds a
 * 60-second countdown to countdownHandler, which updates the send button on the main thread and
 * re-enables it at zero. A successful reset opens LoginActivity and closes this screen.
 */
package com.norleren.artexam.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.RefundDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 修改密码页面
 */
public class UpdatePwActivity extends SwipeBackActivity implements View.OnClickListener {
    private static final String logTag = "UpdatePwActivity";
    private Activity context;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private TextView sendCodeButton;
    private DataCenter apiClient;
    /**
     * Shared by sendSmsCode and submitReset. Each clears it first so keys from the other request
     * do not go along with it.
     */
    private Map<String, String> params;
    /**
     * Holds only the phone key, which is overwritten each time the voice dialog is confirmed.
     */
    private Map<String, String> voiceParams;
    private BaseResponseHandler<String> voiceHandler;
    private BaseResponseHandler<String> sendCodeHandler;
    private BaseResponseHandler<String> resetHandler;
    /**
     * Null until the first successful SMS send; the SMS failure path checks this before
     * interrupting it.
     */
    private Thread countdownThread;
    private TextView labelText;
    private TextView sendVoiceCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);

        context = this;
        apiClient = DataCenter.getInstance(this);
        params = new HashMap<>();
        voiceParams = new HashMap<>();
        initViews();
        bindListeners();
        initHandlers();
        initResetHandler();
    }

    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.et_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        sendCodeButton = (TextView) findViewById(R.id.tv_sendCode);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText("修改密码");
        sendVoiceCodeButton = (TextView) findViewById(R.id.tv_send_voice_code);
    }

    private void bindListeners() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        sendVoiceCodeButton.setOnClickListener(this);
    }

    private void initHandlers() {
        sendCodeHandler = new BaseResponseHandler<String>(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // The inherited code field is checked only after super.onSuccess has run. Any
                // nonzero code leaves the button clickable and starts no countdown.
                if (code == 0) {
                    ToastUtil.showText(context, "短信发送成功，请注意查收");
                    sendCodeButton.setClickable(false);
                    sendCodeButton.setText("60s");
                    countdownThread = new Thread() {
                        @Override
                        public void run() {
                            int seconds = 60;
                            // Starting from 60, each pass sleeps one second and then sends the
                            // remaining count as the message's what value (59, 58, … 0). After one
                            // second the button reads "59s", and the 0 message restores it.
                            while (seconds > 0) {
                                seconds--;
                                SystemClock.sleep(1000);
                                countdownHandler.sendEmptyMessage(seconds);
                            }
                        }
                    };
                    countdownThread.start();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.showText(context, "由于网络问题，请稍候重试");
                // The button is restored only if a countdown thread was ever created.
                if (countdownThread != null) {
                    countdownThread.interrupt();
                    sendCodeButton.setText("获取验证码");
                    sendCodeButton.setClickable(true);
                }

            }
        };

        voiceHandler = new BaseResponseHandler<String>(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                ToastUtil.showText(context, "语音验证码正在请求中，请注意接听。");
                // For these two codes, the server's message is shown after the generic voice-code
                // toast.
                if (code == 5010 || code == 4036) {
                    ToastUtil.showText(context, message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }
        };
    }

    private void initResetHandler() {
        resetHandler = new BaseResponseHandler<String>(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Only code 0 counts as success; other codes return silently and leave the form as
                // filled in.
                if (code == 0) {
                    ToastUtil.showText(context, "恭喜您密码修改成功！！!");
                    Intent intent = new Intent(context, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // The raw body, if any, is decoded with the platform default charset and put in
                // front of the failure text. With no body, the toast starts with the comma.
                String reason = responseBody != null ? new String(responseBody) : "";
                ToastUtil.showText(context, reason + "，修改密码失败，请重试。");
            }
        };
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper,
     * where the button may be touched. The countdown thread only sends counts.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setClickable(true);
            } else {
                sendCodeButton.setText(msg.what + "s");
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_submit:
                submitReset();
                break;
            case R.id.tv_sendCode:
                sendSmsCode();
                break;
            case R.id.tv_send_voice_code:
                showVoiceCodeDialog();
                break;
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    private void showVoiceCodeDialog() {
        // getValidPhone has already shown the reason when it returns null, so in that case no
        // dialog appears.
        final String phone = getValidPhone();
        if (phone != null) {
            final RefundDialog dialog = new RefundDialog(UpdatePwActivity.this, R.style.dialog_style, R.layout.dialog_no_title);
            dialog.setMessageText("获取语音验证码？");
            dialog.setConfirmButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phone is captured when the dialog opens, so edits made while it is
                    // showing are not sent.
                    voiceParams.put("phone", phone);
                    apiClient.sendVoiceCode(voiceParams, voiceHandler);
                    dialog.dismiss();
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Returns the trimmed phone number, or null after showing a toast for an empty or badly
     * formatted one.
     */
    public String getValidPhone() {
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            phoneEdit.setFocusable(true);
            ToastUtil.showText(UpdatePwActivity.this, getString(R.string.str_phone_hint));
            return null;
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtil.showRes(UpdatePwActivity.this, R.string.str_input_right_phone);
            return null;
        } else {
            return phone;
        }
    }

    /**
     * Fields are checked in the order phone, code, password. checkNotEmpty only shows a toast and
     * sets focusability; the format check after it decides whether to return, so at most one
     * format toast appears per submit.
     */
    private void submitReset() {
        params.clear();
        String phone = phoneEdit.getText().toString().trim();
        checkNotEmpty(phone, phoneEdit, "您的手机号码不能为空");
        if (!AppUtils.isValidPhone(phone)) {
            ToastUtil.showRes(this, R.string.str_input_right_phone);
            return;
        }
        String code = codeEdit.getText().toString().trim();
        checkNotEmpty(code, codeEdit, "验证码不能为空");
        if (!AppUtils.isValidCode(code)) {
            ToastUtil.showRes(this, R.string.str_input_right_code);
            return;
        }
        String password = passwordEdit.getText().toString().trim();
        checkNotEmpty(password, passwordEdit, "密码不能为空");
        if (!AppUtils.isValidPassword(password)) {
            ToastUtil.showRes(this, R.string.str_error_psd);
            return;
        }
        params.put("phone", phone);
        params.put("password", password);
        params.put("code", code);
        apiClient.resetPassword(params, resetHandler);
    }

    private void checkNotEmpty(String content, EditText edit, String message) {
        if (TextUtils.isEmpty(content.trim())) {
            edit.setFocusable(true);
            ToastUtil.showText(this, message);
        }

    }

    private void sendSmsCode() {
        params.clear();
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showRes(this, R.string.str_phone_hint);
            phoneEdit.requestFocus();
        } else if (!AppUtils.isValidPhone(phone)) {
            ToastUtil.showRes(this, R.string.str_input_right_phone);
            phoneEdit.requestFocus();
        } else {
            // Only a non-empty, well-formed phone reaches the request; otherwise focus returns to
            // the phone field.
            params.put("phone", phone);
            apiClient.sendSms(params, sendCodeHandler);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name passed to onPageStart and onPageEnd must match for the analytics page
        // timing to pair.
        MobclickAgent.onPageStart("修改密码");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改密码");
        MobclickAgent.onPause(this);
    }

}
