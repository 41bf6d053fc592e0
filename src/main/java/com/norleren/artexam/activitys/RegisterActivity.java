/*
 * Registers a student account from a phone number, real name, SMS code and password, and can also
 * request that code as an SMS or as a voice call. A successful SMS request starts a background
 * thread that counts down 60 seconds. Each remaining second goes to countdownHandler, which
 * updates the send-code button on the main thread and re-enables it at zero. The SMS request and
 * registration share registerParams and clear it before each use. The voice request keeps its own
 * map and is sent only after the user confirms a dialog.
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
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.NonEmptyStringHandler;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.RefundDialog;
import com.norleren.artexam.views.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * Handles every clickable view on the register screen itself, dispatching on the view id in
 * onClick.
 */
public class RegisterActivity extends SwipeBackActivity implements View.OnClickListener {

    private RoundImageView headerImage;
    private EditText phoneInput;
    private EditText realNameInput;
    private EditText codeInput;
    private EditText passwordInput;
    private TextView sendCodeView;
    /**
     * Wraps a DataCallback in a NonEmptyStringHandler; on success it shows a toast, opens
     * LoginActivity and finishes this screen.
     */
    private BaseResponseHandler registerCallback;
    /**
     * Shared by sendVerifyCode and submitRegister, so each of them clears it before filling in its
     * own keys.
     */
    private Map<String, String> registerParams;
    private Activity activity;
    private DataCenter apiClient;
    private BaseResponseHandler<String> sendCodeCallback;
    /**
     * Null until the first successful SMS request, which is why the SMS failure path checks it
     * before touching the button or the thread.
     */
    private Thread countdownThread;
    private TextView voiceCodeView;
    /**
     * Holds only a "phone" key, which is overwritten each time the voice dialog is confirmed.
     */
    private HashMap<String, String> voiceParams;
    private BaseResponseHandler voiceCodeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The callbacks built here touch views only when a response arrives, so they can exist
        // before initViews runs; bindListeners must come after initViews because it uses the views
        // found there.
        initData();
        initViews();
        bindListeners();
    }

    private void initData() {
        activity = this;
        registerParams = new HashMap<>();
        voiceParams = new HashMap<>();
        apiClient = DataCenter.getInstance(this);
        initSendCodeCallback();
        initCallbacks();
    }

    private void initSendCodeCallback() {
        sendCodeCallback = new BaseResponseHandler<String>(null) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // Only an inherited code of 0 starts the countdown; any other code shows nothing
                // here and leaves the button clickable.
                if (code == 0) {
                    ToastUtil.show(activity, "验证码正在发送中，请稍等");
                    // The button is made unclickable so no second request can start while
                    // counting; the handler makes it clickable again when it receives 0.
                    sendCodeView.setClickable(false);
                    sendCodeView.setText("60s");
                    countdownThread = new Thread() {
                        @Override
                        public void run() {
                            // Trace: time starts at 60, drops to 59, sleeps one second and sends
                            // 59, and so on until the last pass sends 0, so 60 messages arrive
                            // over about 60 seconds.
                            int time = 60;
                            while (time > 0) {
                                --time;
                                SystemClock.sleep(1000);
                                // The count travels as msg.what because this background thread
                                // must not touch views; the handler applies it on the thread it
                                // was created on.
                                countdownHandler.sendEmptyMessage(time);
                            }
                        }
                    };
                    countdownThread.start();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable
                    error) {
                super.onFailure(statusCode, headers, responseBody, error);
                ToastUtil.show(activity, "由于网络问题，导致您发送验证码失败，请稍后重试");
                // The button is reset only if a countdown was started earlier; a failed first
                // request just shows the toast.
                if(countdownThread != null) {
                    sendCodeView.setText("获取验证码");
                    sendCodeView.setClickable(true);
                    countdownThread.interrupt();
                }
            }


        };
    }

    private void initCallbacks() {
        registerCallback = new NonEmptyStringHandler(new DataCallback<String>() {
            @Override
            public void onSuccess(String json) {
                ToastUtil.show(activity, "恭喜你注册成功!");
                goToLogin();
                finish();
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                ToastUtil.show(activity, "对不起注册失败，请稍后再试!");
            }
        });

        // 语音验证码
        voiceCodeCallback = new BaseResponseHandler(null) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                ToastUtil.show(activity, "语音验证码正在请求中，请注意接听。");
                // After the generic prompt, server codes 5010 or 4036 also toast the server's own
                // message.
                if(code == 5010 || code == 4036) {
                    ToastUtil.show(activity, message);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
            }

        };
    }

    private void initViews() {
        headerImage = (RoundImageView) findViewById(R.id.rv_header);
        phoneInput = (EditText) findViewById(R.id.et_phone);
        realNameInput = (EditText) findViewById(R.id.et_realName);
        codeInput = (EditText) findViewById(R.id.et_code);
        passwordInput = (EditText) findViewById(R.id.et_passsword);
        sendCodeView = (TextView) findViewById(R.id.tv_sendCode);
        voiceCodeView = (TextView) findViewById(R.id.tv_send_voice_code);
    }

    private void bindListeners() {
        sendCodeView.setOnClickListener(this);
        voiceCodeView.setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }


    /**
     * 注册信息提交
     */
    private void submitRegister() {
        // Checks run in order: phone, then name, then code (non-empty, then format), then password
        // (non-empty, then format). The first failure shows a toast and returns without sending
        // anything.
        String phone = getValidPhone();
        if (phone == null) {
            return;
        }

        String realName = realNameInput.getText().toString().trim();
        if (!checkNotEmpty(realName, realNameInput, "真实姓名不能为空")) {
            return;
        }

        String code = codeInput.getText().toString().trim();
        if (!checkNotEmpty(code, codeInput, "验证码不能为空")) {
            return;
        }
        if(!AppUtils.isValidCode(code)) {
            ToastUtil.show(this, R.string.str_input_right_code);
            return;
        }

        String password = this.passwordInput.getText().toString().trim();
        if (!checkNotEmpty(password, passwordInput, "密码不能为空")) {
            return;
        }

        //判断密码是否合法
        if(!AppUtils.isValidPassword(password)) {
            ToastUtil.show(this, R.string.str_error_psd);
            return;
        }

        // Clearing drops any key left from sendVerifyCode before the registration fields are
        // written.
        registerParams.clear();
        registerParams.put("user_name", realName);
        registerParams.put("password", password);
        registerParams.put("phone", phone);
        registerParams.put("code", code);
        // The role is fixed, so this screen can only create student accounts.
        registerParams.put("role", "student");

        apiClient.register(registerParams, registerCallback);
    }

    /**
     * Returns the trimmed phone number, or null after showing a toast when it is empty or fails
     * AppUtils.isValidPhone; the three request paths all stop when they get null.
     */
    public String getValidPhone() {
        String text = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            phoneInput.setFocusable(true);
            ToastUtil.show(this, getString(R.string.str_phone_hint));
            return null;
        }
        if(!AppUtils.isValidPhone(text)) {
            ToastUtil.show(this, R.string.str_input_right_phone);
            return null;
        }

        return text;
    }

    private void sendVerifyCode() {
        String phone = getValidPhone();
        if (phone == null) {
            return;
        }

        // Clearing leaves only "phone" in the request, whatever registration put in the map
        // before.
        registerParams.clear();
        registerParams.put("phone", phone);
        apiClient.sendSms(registerParams, sendCodeCallback);
    }

    /**
     * Receives an already trimmed value, so input made only of spaces also counts as empty and
     * gets the toast.
     */
    private boolean checkNotEmpty(String value, TextView view, String alertText) {
        if(TextUtils.isEmpty(value)) {
            view.setFocusable(true);
            ToastUtil.show(this, alertText);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                submitRegister();
                break;

            case R.id.tv_sendCode:
                sendVerifyCode();
                break;

            case R.id.tv_login:
                goToLogin();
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
        // The phone is validated before the dialog opens and captured as final, so later edits to
        // the field do not change what the confirm button sends.
        final String phone = getValidPhone();
        if (phone == null) {
            return;
        }
        final RefundDialog dialog = new RefundDialog(this, R.style.dialog_style, R.layout.dialog_no_title);
        dialog.setMessageText("获取语音验证码？");
        dialog.setConfirmButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceParams.put("phone", phone);
                apiClient.sendVoiceCode(voiceParams, voiceCodeCallback);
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

    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs there. msg.what is the seconds left: 0 restores the label and clickability, and any
     * other value, such as 42, becomes "42s".
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0) {
                sendCodeView.setText("获取验证码");
                sendCodeView.setClickable(true);
            } else {
                sendCodeView.setText("" + msg.what + "s");
            }
        }
    };

    private void goToLogin() {
        // Used by the login link and by successful registration, which also finishes this screen.
        startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the analytics SDK as a named page; onPause ends the same page
        // name.
        com.umeng.analytics.MobclickAgent.onPageStart("注册");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("注册");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
