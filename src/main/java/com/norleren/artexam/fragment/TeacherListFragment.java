/*
 * Shows recommended teachers near the device position and opens a teacher's detail page on tap.
 * The adapter and handler are made in onAttach, so the list outlives its view. onCreateView asks
 * for teachers only while the adapter is empty, and replies are appended in onSuccess. There is no
 * paging: one request carries only the latitude and longitude.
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

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.TeacherDetailActivity;
import com.norleren.artexam.adapter.RecomTeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.TeacherListHandler;
import com.norleren.artexam.model.RecomTeacher;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherListFragment extends Fragment implements AdapterView.OnItemClickListener, DataCallback<List<RecomTeacher>> {
    private RecomTeacherAdapter adapter;
    private TeacherListHandler loader;
    private DataCenter apiClient;
    private Activity activity;

    private Map<String, String> params;
    private ArtexamApplication application;

    private ListView teacherListView;

    public static TeacherListFragment newInstance() {
        return new TeacherListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.params = new HashMap<>();
        this.activity = activity;
        application = ArtexamApplication.getInstance();
        adapter = new RecomTeacherAdapter(activity);
        loader = new TeacherListHandler(this);
        apiClient = DataCenter.getInstance(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_teacher, container, false);
        bindViews(view);
        // A view rebuilt with rows already loaded reuses them. An empty adapter, including one
        // emptied by clearTeachers, triggers a new request.
        if (adapter.getCount() == 0) {
            loadTeachers();
        }
        return view;
    }

    private void bindViews(View view) {
        teacherListView = (ListView) view.findViewById(R.id.lv_teachers);
        teacherListView.setOnItemClickListener(this);
        teacherListView.setAdapter(adapter);
    }

    private void loadTeachers() {
        // Position is read from the application on each call, so a later load sends the values it
        // holds at that time.
        params.put("lon", String.valueOf(application.longitude));
        params.put("lat", String.valueOf(application.latitude));
        apiClient.getRecommendedUsers(params, loader);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecomTeacher item = adapter.getItem(position);
        TeacherDetailActivity.start(activity, item.getUserId());
    }

    @Override
    public void onSuccess(List<RecomTeacher> teachers) {
        adapter.appendItems(teachers);
    }

    /**
     * Failures are ignored: rows already shown stay, and nothing retries.
     */
    @Override
    public void onFailure(int code, String msg) {

    }

    public void clearTeachers() {
        // Only empties the list; the next load happens when onCreateView next runs with an empty
        // adapter.
        adapter.clearItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("口碑老师");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("口碑老师");
    }
}
