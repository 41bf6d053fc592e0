/*
 * Shows the outcome of a WeChat payment. onCreate builds the views and then the WeChat API, and
 * both onCreate and onNewIntent hand their intent to that API, which calls back onResp on this
 * activity. For a pay response it asks the server for the status of the order saved in UserPrefs
 * and shows either the success or the failure layout. The buttons then lead to the order list, the
 * order detail, or back to payment.
 */
package com.norleren.artexam.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.OrderActivity;
import com.norleren.artexam.activitys.OrderDetailActivity;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.ResultStringHandler;
import com.norleren.artexam.util.UserPrefs;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WXPayEntryActivity extends Activity implements View.OnClickListener, IWXAPIEventHandler {

    private IWXAPI api;

    private TextView titleView;
    private LinearLayout failLayout;
    private LinearLayout successLayout;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paystatus);
        initViews();
        initApi();
    }

    private void initApi() {
        // Runs after initViews in onCreate, so the views onResp touches already exist when the
        // launching intent is handled.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        Intent intent = getIntent();
        api.handleIntent(intent, this);
    }

    private void initViews() {
        rootView = findViewById(R.id.ll_root);
        TextView centerView = (TextView) findViewById(R.id.tv_title_center);
        failLayout = (LinearLayout) findViewById(R.id.ll_pay_fail);
        successLayout = (LinearLayout) findViewById(R.id.ll_pay_success);
        TextView backView = (TextView) findViewById(R.id.tv_back_order);
        TextView detailView = (TextView) findViewById(R.id.tv_order_detail);
        TextView phoneView = (TextView) findViewById(R.id.tv_pay_phone);

        // The contact label joins a fixed prefix with the phone stored in UserPrefs.
        phoneView.setText("老师电话：4000000000转" + UserPrefs.getInstance(this).getPhone());

        backView.setOnClickListener(this);
        detailView.setOnClickListener(this);
        findViewById(R.id.tv_order_detail).setOnClickListener(this);
        findViewById(R.id.tv_title_center).setOnClickListener(this);
        findViewById(R.id.tv_retry_pay).setOnClickListener(this);

        centerView.setText("支付结果");
        // INVISIBLE rather than GONE keeps the icon's space in the title bar.
        findViewById(R.id.iv_title_left).setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when this existing instance is reused, and the new
        // intent is handled the same way as the launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 5: WeChat pay response
        if (baseResp.getType() == 5) {
            String orderId = UserPrefs.getInstance(this).getOrderId();
            // With no saved order id nothing is requested and neither result layout is chosen.
            if (!TextUtils.isEmpty(orderId)) {
                HashMap<String, String> params = new HashMap<>();
                // The order id fills the URL template and trade_type is sent along with the
                // request.
                params.put("trade_type", "APPYIKAO");
                String url = String.format(ApiUrls.USER_PAY_INFO_URL, orderId);
                HttpUtils.getInstance().get(url, params, new ResultStringHandler(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // The root is made visible only once the server replies. onFailure shows
                        // the failure layout with its retry.
                        rootView.setVisibility(View.VISIBLE);
                        // Only SUCCESS shows the success layout; the six listed failure statuses
                        // show the failure layout, so data PAYERROR leads to showResult(-1), while
                        // any unlisted string changes neither layout.
                        switch (data) {
                            case "SUCCESS":
                                showResult(0);
                                break;
                            case "REFUND":
                                showResult(-1);
                                break;
                            case "NOTPAY":
                                showResult(-1);
                                break;
                            case "CLOSED":
                                showResult(-1);
                                break;
                            case "REVOKED":
                                showResult(-1);
                                break;
                            case "USERPAYING":
                                showResult(-1);
                                break;
                            case "PAYERROR":
                                showResult(-1);
                                break;
                        }
                    }

                    @Override
                    public void onFailure(int errno, String msg) {
                        rootView.setVisibility(View.VISIBLE);
                        // A failed status query is shown as a failed payment rather than an
                        // unknown state.
                        showResult(-1);
                    }
                }));

            }
        }
    }

    /**
     * Zero selects success and any other code failure; the two layouts are always set opposite, so
     * exactly one is visible afterwards.
     */
    private void showResult(int errCode) {
        if (errCode == 0) {   //支付成功
            successLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back_order:
                // Goes to the order list through the application's new-task helper and closes this
                // screen so it is not returned to.
                ArtexamApplication.startNewTaskActivity(OrderActivity.class);
                finish();
                break;
            case R.id.tv_order_detail:
                // Opens the paid order, saved under OrderID when the payment started.
                startActivity(new Intent(this, OrderDetailActivity.class)
                        .putExtra("order_id", UserPrefs.getInstance(this).getOrderId()));
                break;
            case R.id.tv_retry_pay:
                // Retrying just closes this result screen, returning to whatever screen lies
                // beneath it.
                finish();
                break;
            default:
                break;
        }
    }
}
