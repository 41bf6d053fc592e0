/*
 * Settings screen with the app version, an about page, an update check, a call to customer service
 * and logout. A server-switch item appears only for test accounts. Logout clears the stored user
 * id, opens MainActivity, finishes this screen and posts an OrderBrief with status 1001 on the
 * default EventBus. Choosing a server in the test dialog saves the environment and a
 * test-personnel flag through UserPrefs, then logs out the same way.
 */
package com.norleren.artexam.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.greenrobot.event.EventBus;
import com.norleren.artexam.ApiEnvironment;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.R;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.model2.OrderBrief;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UserPrefs;
import com.umeng.update.UpdateResponse;

public class SettingActivity extends SwipeBackActivity implements View.OnClickListener {

    private String defaultText = "";
    /**
     * Only used to build the dial intent below.
     */
    private String customerPhone = "4000000000";
    private View onlineTestItem;
    private Activity activity;
    private Intent dialIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initDialIntent();
        initViews();
        bindListeners();
    }

    private void initDialIntent() {
        activity = this;
        // ACTION_DIAL opens the dialer with the number filled in without placing the call; the
        // intent is built once and reused on every click.
        dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerPhone));
        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void initViews() {
        TextView titleView = (TextView) findViewById(R.id.tv_title_center);
        titleView.setText("设置");

        ((TextView) findViewById(R.id.tv_version)).setText("当前版本 " + ArtexamApplication
                .getVersionName());

        onlineTestItem = findViewById(R.id.rl_test_online);
        // Visible only when ApiEnvironment.isTestAccount() returns true; otherwise the item takes
        // no space.
        onlineTestItem.setVisibility(ApiEnvironment.isTestAccount() ? View.VISIBLE : View.GONE);
    }

    private void bindListeners() {
        findViewById(R.id.rl_about).setOnClickListener(this);
        findViewById(R.id.rl_update).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.rl_customer).setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        onlineTestItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_update:
                checkUpdate();
                break;

            case R.id.rl_about:
                WebActivity.startWebPage(this, ApiUrls.ABOUT_US_URL, "关于我们");
                break;

            case R.id.rl_customer:
                startActivity(dialIntent);
                break;

            case R.id.rl_test_online:
                // Even when the item is visible, the dialog opens only while the isTestUser flag
                // is set.
                if (ApiEnvironment.isTestUser) {
                    showServerDialog();
                }
                break;

            case R.id.btn_logout:
                logout();
                // The test-user flag is cleared after logout, so the server dialog will not open
                // again until the flag is set once more.
                ApiEnvironment.isTestUser = false;
                break;

            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    private void showServerDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The title shows which environment is active, "线上" for production and "测试" otherwise.
        builder.setTitle("张三专用（"
                + (ApiEnvironment.environment == ApiEnvironment.ENV_PRODUCTION ? "线上" : "测试") + "）：");
        builder.setItems(new String[]{"测试服务器", "正式服务器"}, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // item 0 is the test server (environment 1), item 1 the live one (environment 0)
                int targetEnv = which == 0 ? ApiEnvironment.ENV_TEST : ApiEnvironment.ENV_PRODUCTION;
                // Saves the chosen environment and marks the device as test personnel, then logs
                // out through the same path as the logout button.
                UserPrefs.getInstance(SettingActivity.this).saveEnvironment(targetEnv);
                UserPrefs.getInstance(SettingActivity.this).saveTestPersonnel(true);
                Toast.makeText(SettingActivity.this, "切换到：" + (targetEnv == ApiEnvironment.ENV_PRODUCTION ? "线上环境" : "测试环境"), Toast
                        .LENGTH_SHORT).show();
                logout();
            }
        });
        builder.setNegativeButton("取消", null).show();
    }

    private void logout() {
        OrderBrief orderBrief = new OrderBrief();
        // Subscribers receive status 1001 through EventBus.
        orderBrief.setStatus(1001);
        // clean user info
        UserPrefs.getInstance(this).clearUserId();
        startActivity(new Intent(this, MainActivity.class));
        finish();
        // Posted after finish(), which only schedules the activity to close, so this code keeps
        // running and the event still goes out.
        EventBus.getDefault().post(orderBrief);
    }

    private void checkUpdate() {
        // Allows the update check on any network, not only Wi-Fi.
        com.umeng.update.UmengUpdateAgent.setUpdateOnlyWifi(false);
        com.umeng.update.UmengUpdateAgent.setUpdateListener(new com.umeng.update.UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                // Any status other than 0, 1 or 3 gives the user no feedback.
                switch (updateStatus) {
                    case 0: // has update
                        com.umeng.update.UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                        break;
                    case 1: // has no update
                        ToastUtil.show(activity, "当前是最新版本");
                        break;
                    case 3: // time out
                        ToastUtil.show(activity, "网络请求超时，请重试。");
                        break;
                }
            }
        });
        // The listener is registered before update() is called, so the result of this check is
        // delivered to it.
        com.umeng.update.UmengUpdateAgent.update(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("设置");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("设置");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
