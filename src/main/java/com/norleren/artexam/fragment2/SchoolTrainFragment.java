/*
 * Lists teachers who graduated from the university delivered over EventBus, sending the device
 * latitude and longitude with each search. Each ExamDetail event stores the university and loads
 * ten teachers; scrolling loads five more from the current item count. Each search reply reaches
 * onSuccess, which takes the "teachers" list from the result map and appends it. Choosing a
 * subject in the popup resets the query to that subject and reloads from zero.
 */
package com.norleren.artexam.fragment2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.activitys.TeacherDetailActivity;
import com.norleren.artexam.adapter.BaseListAdapter;
import com.norleren.artexam.adapter.RecomTeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.callback2.SubjectListHandler;
import com.norleren.artexam.callback2.TeacherPageHandler;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.model.TeacherBrief;
import com.norleren.artexam.views.SubjectPopView;

import java.util.List;
import java.util.Map;

/**
 * 校考培训
 */
public class SchoolTrainFragment extends BaseListFragment<Map<String, Object>> implements View.OnClickListener {

    /**
     * Search response handler, built with this fragment on attach.
     */
    private TeacherPageHandler teacherRequest;
    private SubjectPopView subjectFilter;
    private static final String TAG = "SchoolTrainFragment";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        de.greenrobot.event.EventBus.getDefault().register(this);
        teacherRequest = new TeacherPageHandler(this);
    }

    @Override
    protected void loadData(int from, int size) {
        params.put("from", from + "");
        params.put("size", size + "");
        // graduated carries the university code; lat and lon are read from the application on
        // every page.
        params.put("graduated", universityInfo.getCode());
        params.put("lat", ArtexamApplication.getInstance().latitude + "");
        params.put("lon", ArtexamApplication.getInstance().longitude + "");
        apiClient.search(params, teacherRequest);
    }

    @Override
    public void onLoadMore() {
        loadData(adapter.getCount(), 5);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        // The "teachers" entry is cast without checks and appended to the items already shown.
        dataList = (List) data.get("teachers");
        stateView.retry();
        adapter.appendItems(dataList);
        if (listView != null) listView.onLoadComplete();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initSubjectFilter sets a callback on the popup that createSubjectFilter
        // builds, which would be null otherwise.
        createSubjectFilter();
        initSubjectFilter();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new RecomTeacherAdapter(university);
    }

    private void createSubjectFilter() {
        subjectFilter = new SubjectPopView(university, professionSelect);
        // Subject groups load asynchronously, so the popup can be opened before they arrive; a
        // failed load sets no groups.
        apiClient.getSubjects(new SubjectListHandler(new DataCallback<List<TeacherBrief>>() {
            @Override
            public void onSuccess(List<TeacherBrief> data) {
                subjectFilter.setGroups(data);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        }));
    }

    private void initSubjectFilter() {
        professionSelect.setText("课程");
        professionSelect.setOnClickListener(this);

        subjectFilter.setCallback(new ResultCallback<String>() {
            @Override
            public void onResult(int code, String subjectId) {
                // Clearing drops the previous subject along with the paging and location keys.
                // loadData then writes back from, size, graduated, lat and lon, so the query holds
                // only the new subject plus those.
                params.clear();
                params.put("subject", subjectId);
                adapter.clearItems();
                loadData(0, 10);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Opens the subject popup for any view routed to this listener.
        subjectFilter.show();
    }

    public void onEvent(ExamDetail ed) {
        universityInfo = ed;
        loadData(0, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("校考培训页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("校考培训页面");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Adapter items are RecomTeacher; the detail screen is opened by the teacher's user id.
        RecomTeacher item = (RecomTeacher) adapter.getItem(position);
        TeacherDetailActivity.start(university, item.getUserId());
    }
}
