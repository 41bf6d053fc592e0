/*
 * Shows an order that is waiting for payment and starts a WeChat Pay request for it. initData
 * reads the order id, total and ext_no from the Intent, saves the order id to UserPrefs, registers
 * the WeChat API and fills payParams; initViews then shows the id and the amount. Tapping the pay
 * row checks both shown values and asks DataCenter.getPayParams for payment fields, passing a
 * WechatPayHandler built with this activity. onSuccess turns an ok PayParam into a PayReq, sends
 * it to WeChat, saves the phone and closes the screen. Any other reply, and onFailure, only show a
 * toast.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.WechatPayHandler;
import com.norleren.artexam.model.PayParam;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UserPrefs;
import com.norleren.artexam.util.WxPayUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class WaitPayActivity extends SwipeBackActivity implements View.OnClickListener, DataCallback<PayParam> {

    public static final String EXTRA_ORDER_ID = "order_id";
    public static final String EXTRA_TOTAL_MONEY = "total_money";
    /**
     * This key is private, so only start() can supply ext_no. initData reads the same literal
     * strings, not these constants.
     */
    private static final String EXTRA_EXT_NO = "ext_no";

    private String orderId;
    private String extNo;
    /**
     * Parsed with Float.parseFloat in initData, so a missing or non-numeric total_money throws
     * there. It is shown through float-to-string: "12" becomes ￥12.0.
     */
    private float totalMoney;
    private TextView orderIdView;
    private TextView payAmountView;

    /**
     * Request body for getPayParams: client_ip, trade_type and order_id. It is filled once in
     * initData and sent unchanged on every tap.
     */
    private Map<String, String> payParams;

    private WxPayUtil payReqBuilder;
    /**
     * Reused across requests: buildPayReq receives the current instance, and its result replaces
     * this field.
     */
    private PayReq payReq;
    private IWXAPI wxApi;

    private static final String TAG = "WaitPayActivity";

    private BaseResponseHandler payStateListener;

    private DataCenter paymentService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_pay);

        initData();
        initViews();
        initPayStateListener();
    }

    private void initData() {
        payParams = new HashMap<>();
        payReq = new PayReq();
        payReqBuilder = new WxPayUtil();
        paymentService = DataCenter.getInstance(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        Intent intent = getIntent();
        orderId = intent.getStringExtra("order_id");
        // Saved before any payment is attempted, so the id stays stored even if the user leaves
        // without paying.
        UserPrefs.getInstance(this).saveOrderId(orderId);
        totalMoney = Float.parseFloat(intent.getStringExtra("total_money"));
        extNo = intent.getStringExtra("ext_no");

        payParams.put("client_ip", "127.0.0.1");
        payParams.put("trade_type", "APPYIKAO");
        payParams.put("order_id", orderId);
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        orderIdView = (TextView) findViewById(R.id.tv_order_id);
        payAmountView = (TextView) findViewById(R.id.tv_pay_amount);

        orderIdView.setText(orderId);
        payAmountView.setText("￥" + totalMoney);
        titleView.setText("支付订单");

        findViewById(R.id.ll_wx_pay).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    private void initPayStateListener() {
        payStateListener = new WechatPayHandler(this);
    }

    private void submitPayment() {
        // Validation reads the text the views show, not the fields. Because the amount view holds
        // ￥ followed by the number, its text is not empty after initViews.
        String orderId = orderIdView.getText().toString();
        String amount = payAmountView.getText().toString();
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show(this, "订单号不能为空!!");
        } else if (TextUtils.isEmpty(amount)) {
            ToastUtil.show(this, "应付金额不能为空!!");
        } else {
            // Sends the Map built in initData, not the values just read from the views.
            paymentService.getPayParams(payParams, payStateListener);
        }
    }

    /**
     * @param orderId    订单号
     * @param totalMoney 总金额
     */
    public static void start(Context context, String orderId, String totalMoney, String phone) {
        // The phone is stored under ext_no, and onSuccess later saves it to UserPrefs. totalMoney
        // has to parse as a float, or initData throws.
        Intent intent = new Intent(context, WaitPayActivity.class);
        intent.putExtra(EXTRA_ORDER_ID, orderId);
        intent.putExtra(EXTRA_TOTAL_MONEY, totalMoney);
        intent.putExtra(EXTRA_EXT_NO, phone);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wx_pay:
                submitPayment();
                break;
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(PayParam payResult) {
        // getReturnMsg must not be null. Trimming and lowercasing make a reply such as " OK "
        // compare equal to ok.
        String result = payResult.getReturnMsg().trim();
        if ("ok".equals(result.toLowerCase())) {
            payReq = payReqBuilder.buildPayReq(payReq, payResult);
            // The screen closes as soon as the request has been handed to WeChat, before the
            // payment result is known.
            wxApi.sendReq(payReq);
            UserPrefs.getInstance(this).savePhone(extNo);
            finish();
        } else {
            ToastUtil.show(this, "支付失败，请稍候再试试");
        }
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        ToastUtil.show(this, "支付失败，请稍后再试试");
    }

    /**
     * Created on the thread that builds the activity, which is the main thread. For what == 1 it
     * takes a Map of parsed XML fields, builds the PayReq from it, sets transaction to this
     * order's id and sends it.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Map<String, String> xmlParams = (Map<String, String>) msg.obj;
                    payReq = payReqBuilder.buildPayReq(payReq, xmlParams); // 添加请求包
                    payReq.transaction = orderId;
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
        MobclickAgent.onPageStart("支付订单");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("支付订单");
        MobclickAgent.onPause(this);
    }
}
