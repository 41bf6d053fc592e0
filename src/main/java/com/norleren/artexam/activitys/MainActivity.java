/*
 * Hosts the app's tabs. A RadioGroup picks one, and showFragment hides the current fragment and
 * then shows or adds the chosen one in fl_main_content, so that currentFragment is the only
 * visible one. Four tabs use each fragment's getInstance(), while the school tab uses a
 * SchoolFragment made in onCreate. onCreate also starts a location client and registers with
 * EventBus, and onDestroy undoes both. Activity results are forwarded to MineFragment, and an
 * OrderBrief event with status 1001 sends the user back to the home tab.
 */
package com.norleren.artexam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.baidu.location.LocationClient;
import com.norleren.artexam.R;
import com.norleren.artexam.callback.LocationReceiver;
import com.norleren.artexam.fragment.MainFragment;
import com.norleren.artexam.fragment.MineFragment;
import com.norleren.artexam.fragment.NewArtsExamFragment;
import com.norleren.artexam.fragment.SchoolFragment;
import com.norleren.artexam.fragment.SearchTeacherFragment;
import com.norleren.artexam.model2.OrderBrief;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

/**
 * 主界面：首页、找老师、学院派、备考、我的 五个标签，切换时显示/隐藏对应Fragment
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private Fragment currentFragment;
    private SchoolFragment schoolFragment;
    private LocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null); // 各标签Fragment由本Activity重新创建，不恢复系统保存的那些，免得重叠
        setContentView(R.layout.activity_main);
        schoolFragment = SchoolFragment.newInstance();

        tabGroup = (RadioGroup) findViewById(R.id.rg_main_tabs);
        tabGroup.setOnCheckedChangeListener(this);
        // Runs after the listener is attached, so checking home fires onCheckedChanged and adds
        // the first fragment at start.
        tabGroup.check(R.id.rb_home);

        // 定位，填充ArtexamApplication的经纬度
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver());
        locationClient.start();

        // EventBus delivers to onEvent(OrderBrief) below, matched by its name and parameter type.
        // The registration is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id that is not listed leaves the shown fragment unchanged.
        switch (checkedId) {
            case R.id.rb_home:
                showFragment(MainFragment.getInstance());
                break;
            case R.id.rb_teacher:
                showFragment(SearchTeacherFragment.getInstance());
                break;
            case R.id.rb_school:
                showFragment(schoolFragment);
                break;
            case R.id.rb_exam:
                showFragment(NewArtsExamFragment.getInstance());
                break;
            case R.id.rb_mine:
                showFragment(MineFragment.getInstance());
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        if (fragment == currentFragment) { // RadioGroup.check()会回调两次
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment that was already added is only shown again, so it keeps its views and state
        // between switches; each fragment is added once.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_main_content, fragment);
        }
        // 退出登录的事件可能在本界面不可见时到达
        transaction.commitAllowingStateLoss();
        // The early return at the top of this method compares against this value.
        currentFragment = fragment;
    }

    /**
     * MineFragment通过本Activity启动PersonActivity(请求码1)，结果交给它处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded, not only 1; MineFragment decides what to do with it.
        MineFragment.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 设置页退出登录(状态1001)：回到首页，重置我的头像
     */
    public void onEvent(OrderBrief orderBrief) {
        if (orderBrief.getStatus() == 1001) {
            // check() fires onCheckedChanged, which switches to home through showFragment. If home
            // is already checked, nothing changes.
            tabGroup.check(R.id.rb_home);
            MineFragment.getInstance().resetAvatar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause, so each visible period of this screen is
        // reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location updates started in onCreate, so the listener gets no callbacks after
        // the activity is gone.
        locationClient.stop();
        EventBus.getDefault().unregister(this);
    }
}
