/*
 * Shows a paged list of judges for a university delivered over EventBus as an ExamDetail. Each
 * event stores the university, requests the first ten entries and gives its departments to the
 * filter popup; scrolling asks for five more. Picking a department and profession clears the list
 * and queries again from zero. Every reply is appended in onSuccess, so results build up until the
 * adapter is cleared.
 */
package com.norleren.artexam.fragment2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.norleren.artexam.R;
import com.norleren.artexam.activitys.ProfessorActivity;
import com.norleren.artexam.adapter.BaseListAdapter;
import com.norleren.artexam.adapter.ProfessorAdapter;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.util.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 找评委
 */
public class ProfessorFragment extends BaseListFragment<List<RecordDetail>> implements View.OnClickListener {

    /**
     * Registered on attach and unregistered in onDestroy, so onEvent stops being called once the
     * fragment is destroyed.
     */
    private de.greenrobot.event.EventBus eventBus;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.register(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initProfessionFilter();
    }

    @Override
    protected BaseListAdapter createAdapter() {
        return new ProfessorAdapter(university);
    }

    @Override
    protected void loadData(int from, int size) {
        // Writes into the shared params map, so department and profession keys set by the filter
        // stay in later pages.
        params.put("from", from + "");
        params.put("size", size + "");
        params.put("university", universityInfo.getCode());
        apiClient.getProfessors(params, requestHelper);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of items already shown: with 10 loaded, the next request is
        // from=10, size=5.
        loadData(adapter.getCount(), 5);
        adapter.notifyDataSetChanged();
    }

    public void onEvent(ExamDetail ed) {
        universityInfo = ed;
        loadData(0, 10);
        filterHelper.setDepartments(ed.getModules());
    }

    @Override
    public void onSuccess(List<RecordDetail> data) {
        dataList = data;
        stateView.retry();
        adapter.appendItems(data);
        if (listView != null) listView.onLoadComplete();
    }


    private void initProfessionFilter() {

        professionSelect.setOnClickListener(this);
        professionSelect.setText("全部院系");

        filterHelper.setCallback(new ResultCallback<Map<String,Object>>() {
            @Override
            public void onResult(int code, Map<String, Object> map) {
                // Clearing first keeps the reply from being appended to old results; the
                // university key from the last loadData stays in params.
                adapter.clearItems();
                params.put("from","0");
                params.put("size","5");
                params.put("department",(String)map.get("d_name"));
                params.put("profession",(String)map.get("p_name"));
                LogUtils.error("dev","  "+map.get("d_name")+" "+map.get("p_name"));
                apiClient.getProfessors(params, requestHelper);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_profession_select:
                filterHelper.show();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing is paired: started on resume and ended on pause.
        com.umeng.analytics.MobclickAgent.onPageStart("找评委页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("找评委页面");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the detail screen with the clicked record and the current university.
        ProfessorActivity.start(university,(RecordDetail)adapter.getItem(position));
    }
}
