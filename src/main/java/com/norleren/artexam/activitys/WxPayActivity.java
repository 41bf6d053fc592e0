/*
 * Asks a WeChat Pay unified-order endpoint for payment fields and sends them to WeChat as a
 * PayReq. onClick for btn_pay runs submitPay, which requires a non-empty money entry and then
 * calls requestUnifiedOrder. That method posts an empty body on a background thread, parses the
 * XML reply into a Map and passes it to the main-thread handler as message 1. The handler builds
 * payReq from the Map with WxPayUtil and sends it through wxApi.
 */
package com.norleren.artexam.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.R;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.WxPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 微信支付
 */
public class WxPayActivity extends SwipeBackActivity implements View.OnClickListener {

    private EditText moneyInput;

    private PayReq payReq;
    private IWXAPI wxApi;
    private WxPayUtil payHelper;
    /**
     * resultBuffer is created in initData.
     */
    private StringBuffer resultBuffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay);

        initData();
        initViews();
        initListeners();
    }

    private void initData() {
        payReq = new PayReq();
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        payHelper = new WxPayUtil();
        resultBuffer = new StringBuffer();
    }

    private void initViews() {
        moneyInput = (EditText) findViewById(R.id.et_money);
    }

    private void initListeners() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                submitPay();
                break;

            default:
                break;
        }
    }


    private void submitPay() {
        // Trimming makes an entry of only spaces count as empty, so it is caught by the empty
        // check.
        String money = moneyInput.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.show(this, "金额不能为空");
            moneyInput.requestFocus();
        } else {
            requestUnifiedOrder();
        }
    }

    private void requestUnifiedOrder() {
        // The network call runs on its own thread, and the result goes back through the Handler to
        // the main thread. The amount typed in is only checked, never sent, because the request
        // body is empty.
        new Thread() {

            @Override
            public void run() {
                String url = ApiEnvironment.local(String.format("https://api.mch.weixin.qq.com/pay/unifiedorder"));
                byte[] buf = WxPayUtil.postJson(url, "");
                // The bytes are decoded with the platform default charset before the XML is
                // parsed.
                String content = new String(buf);
                Map<String, String> xml = payHelper.parseXml(content);
                Log.e("xml", "run: " + xml);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                msg.obj = xml;
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * call the WeChat API.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> xmlParams = (Map<String, String>) msg.obj;
                    Log.e("TAG", "handleMessage: " + xmlParams);
                    // buildPayReq receives the current request and its result replaces payReq.
                    // registerApp is called again just before sending.
                    payReq = payHelper.buildPayReq(payReq, xmlParams); // 添加请求包
                    wxApi.registerApp("YOUR_WX_APP_ID");
                    wxApi.sendReq(payReq); // 调用API
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("微信支付");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("微信支付");
        MobclickAgent.onPause(this);
    }
}
