/*
 * Master showcase tab on the home screen. On attach it creates the adapter, a request handler with
 * this fragment as callback, and DataCenter. Each view creation binds the list to that adapter and
 * requests masters only when the adapter is empty, so a rebuilt view keeps the rows it had.
 * Results are appended in onSuccess, and an item click opens a web page built from that record.
 * MainFragment's refresh calls refreshAdapter so the next view creation loads again.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.adapter.MasterAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.RecordListHandler2;
import com.norleren.artexam.model.ContactRecord;
import com.norleren.artexam.views.ScrollListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 首页  大师风采
 */
public class TeacherFragment extends Fragment implements AdapterView.OnItemClickListener, DataCallback<List<ContactRecord>> {

    private ListView listView;

    private MasterAdapter teacherAdapter;
    private RecordListHandler2 teacherRequest;
    private Activity activity;
    private DataCenter dataManager;

    public static TeacherFragment newInstance() {
        return new TeacherFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        teacherRequest = new RecordListHandler2(this);
        teacherAdapter = new MasterAdapter(activity);
        dataManager = DataCenter.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_teacher, container, false);
        initViews(view);
        // The adapter outlives the view, so this check stops a rebuilt view from appending the
        // same masters twice.
        if (teacherAdapter.getCount() == 0) {
            loadTeachers();
        }
        return view;
    }

    /**
     * 初始化页面
     */
    private void initViews(View rootView) {
        // The layout's lv_teachers must be a ScrollListView, or the cast throws.
        listView = (ScrollListView) rootView.findViewById(R.id.lv_teachers);
        listView.setOnItemClickListener(this);
        listView.setAdapter(teacherAdapter);
    }

    /**
     * 加载大师们
     */
    private void loadTeachers() {
        dataManager.getMasters(teacherRequest);
    }

    @Override
    public void onSuccess(List<ContactRecord> records) {
        // Rows are appended, not replaced; refreshAdapter is what empties the list before a
        // reload.
        teacherAdapter.appendItems(records);
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactRecord contactRecord = teacherAdapter.getItem(position);
        // The record's getMobile value is passed as the first argument to startWebPage.
        WebActivity.startWebPage(activity, contactRecord.getMobile(), "");
    }

    /**
     * 下拉刷新数据
     */
    public void refreshAdapter() {
        // The null check covers a call made before onAttach has created the adapter.
        if (teacherAdapter != null) {
            teacherAdapter.clearItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("大师风采");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("大师风采");
    }
}
