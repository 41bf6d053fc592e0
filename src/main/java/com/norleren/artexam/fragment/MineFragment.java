/*
 * "My" page showing the login state and profile header. loadUserInfo reads the stored user id:
 * with an id it shows the logged-in layout and asks DataCenter for the profile, and without one it
 * shows the logged-out view. The profile callback fills name, phone and avatar, or on failure
 * clears the stored id and switches to logged-out. onClick uses userId to decide between the login
 * page and a toast when logged out, or the feature screens when logged in. PersonActivity receives
 * the profile map, and onActivityResult refreshes the header from the map it returns.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.FavoriteActivity;
import com.norleren.artexam.activitys.FeedBackActivity;
import com.norleren.artexam.activitys.LoginActivity;
import com.norleren.artexam.activitys.MessageActivity;
import com.norleren.artexam.activitys.OrderActivity;
import com.norleren.artexam.activitys.PersonActivity;
import com.norleren.artexam.activitys.SettingActivity;
import com.norleren.artexam.activitys.UserRateActivity;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.ProfileHandler;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UserPrefs;
import com.norleren.artexam.views.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的界面
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "MineFragment";
    private static final int REQUEST_CODE = 1;
    /**
     * Shared instance, cleared in onDestroy so getInstance builds a new fragment afterwards.
     */
    private static MineFragment instance;
    private Activity activity;


    private RoundImageView avatarView;
    private TextView nameView;
    private TextView phoneView;
    private LinearLayout loggedInLayout;
    private TextView noLoginView;


    private String userId;
    private ProfileHandler userRequest;
    private ImageLoader imageLoader;
    /**
     * Latest profile map, either from the profile request or from PersonActivity's result; it is
     * sent on as the "map" extra.
     */
    private HashMap<String, String> userInfo;

    public static MineFragment getInstance() {
        if (instance == null) {
            instance = new MineFragment();
        }

        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        bindClicks(view);

        loadUserInfo();
        return view;
    }

    private void initViews(View rootView) {
        phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        nameView = (TextView) rootView.findViewById(R.id.tv_nickname);

        rootView.findViewById(R.id.iv_title_left).setVisibility(View.INVISIBLE);
        ((TextView) rootView.findViewById(R.id.tv_title_center)).setText("我的");
        avatarView = (RoundImageView) rootView.findViewById(R.id.rv_header);

        noLoginView = (TextView) rootView.findViewById(R.id.tv_no_login);
        loggedInLayout = (LinearLayout) rootView.findViewById(R.id.ll_login);

        // Shows the default image on every view creation until the profile's head image loads.
        resetAvatar();
    }

    public void resetAvatar() {
        avatarView.setImageResource(R.drawable.avatar_default);
    }

    private void bindClicks(View view) {
        view.findViewById(R.id.rl_person).setOnClickListener(this);
        view.findViewById(R.id.csi_message).setOnClickListener(this);
        view.findViewById(R.id.csi_order).setOnClickListener(this);
        view.findViewById(R.id.csi_favorite).setOnClickListener(this);
        view.findViewById(R.id.csi_rate).setOnClickListener(this);
        view.findViewById(R.id.csi_setting).setOnClickListener(this);
        view.findViewById(R.id.csi_feedback).setOnClickListener(this);
    }

    private void loadUserInfo() {
        // A new handler is made on each call. Its callback touches the views, so this must run
        // after initViews.
        userRequest = new ProfileHandler(new DataCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> user) {
                // The cast requires the delivered map to be a HashMap; any other Map type throws
                // here.
                userInfo = (HashMap<String, String>) user;
                nameView.setText(user.get("user_name"));
                phoneView.setText(user.get("phone"));
                imageLoader.displayImage(user.get("head_img"), avatarView);
            }

            @Override
            public void onFailure(int errorCode, String errorDesc) {
                // Any failure logs out locally: the stored id is removed and userId emptied, so
                // onClick then treats the user as logged out.
                UserPrefs.getInstance(activity).clearUserId();
                noLoginView.setVisibility(View.VISIBLE);
                loggedInLayout.setVisibility(View.GONE);
                userId = "";
            }
        });


        // userId is set before the request returns, so clicks act as logged in while the profile
        // is still loading.
        userId = UserPrefs.getInstance(activity).getUserId();
        if (!TextUtils.isEmpty(userId)) {
            noLoginView.setVisibility(View.GONE);
            loggedInLayout.setVisibility(View.VISIBLE);
            DataCenter dataCenter = DataCenter.getInstance(activity);
            dataCenter.getUser(userId, userRequest);
        } else {
            noLoginView.setVisibility(View.VISIBLE);
            loggedInLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A null or empty userId means logged out; only the person row leads anywhere, to login.
        if (TextUtils.isEmpty(userId)) {
            if (v.getId() == R.id.rl_person) {
                startPlainActivity(LoginActivity.class);
            } else {
                ToastUtil.show(activity, "您当前状态未登录!");
            }
        } else {
            switch (v.getId()) {
                case R.id.rl_person:
                    startActivityWithUserInfo(PersonActivity.class);
                    break;
                case R.id.csi_message:
                    startPlainActivity(MessageActivity.class);
                    break;
                case R.id.csi_order:
                    startPlainActivity(OrderActivity.class);
                    break;
                case R.id.csi_favorite:
                    startPlainActivity(FavoriteActivity.class);
                    break;
                case R.id.csi_rate:
                    startPlainActivity(UserRateActivity.class);
                    break;
                case R.id.csi_setting:
                    startPlainActivity(SettingActivity.class);
                    break;
                case R.id.csi_feedback:
                    startPlainActivity(FeedBackActivity.class);
                    break;
            }
        }

    }

    private void startPlainActivity(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        startActivity(intent);
    }

    private void startActivityWithUserInfo(Class<?> clazz) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtra("map", userInfo);
        // This is started through the host activity, so the result with request code 1 goes to the
        // activity's onActivityResult.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned map replaces the old one. Missing fields or a missing map blank the name
        // and phone, and a missing head image leaves the current avatar.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            if (userInfo != null) userInfo.clear();
            userInfo = (HashMap<String, String>) data.getSerializableExtra("map");
            String userName = null;
            String phone = null;
            String headImage = null;
            if (userInfo != null) {
                userName = userInfo.get("user_name");
                phone = userInfo.get("phone");
                headImage = userInfo.get("head_img");
            }
            nameView.setText(userName == null ? "" : userName);
            phoneView.setText(phone == null ? "" : phone);
            if (headImage != null) {
                imageLoader.displayImage(headImage, avatarView);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so a login or logout done elsewhere shows up. On first display
        // this follows onCreateView's own call, so two requests are sent.
        loadUserInfo();
        MobclickAgent.onPageStart("我的");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }
}
