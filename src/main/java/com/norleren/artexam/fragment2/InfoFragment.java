/*
 * Lists articles for the university whose detail arrives as an ExamDetail on the default EventBus,
 * and opens an article when its row is tapped. onAttach creates the adapter, a BrochureHandler
 * built around this fragment as its callback, the data client and the request map, then registers
 * for events. onDestroy unregisters. Each ExamDetail event replaces the stored university and
 * requests its first ten entries, and onSuccess hands the result to the adapter.
 */
package com.norleren.artexam.fragment2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.ArticleDetailActivity;
import com.norleren.artexam.activitys.UniversityDetailActivity;
import com.norleren.artexam.adapter.BrochureAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BrochureHandler;
import com.norleren.artexam.model.ArticleEntry;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.model.UniversityArticle;
import com.norleren.artexam.views.PinnedSectionListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoFragment extends Fragment implements AdapterView.OnItemClickListener, DataCallback<List<ArticleEntry>> {
    private static final String TAG = "BrochureFragment";
    private UniversityDetailActivity university;
    private BrochureAdapter brochureAdapter;
    private Map<String, String> params;
    private ExamDetail universityInfo;
    private BrochureHandler requestCallback;
    private DataCenter apiClient;

    public InfoFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        university = (UniversityDetailActivity) activity;
        brochureAdapter = new BrochureAdapter(activity);
        requestCallback = new BrochureHandler(this);
        apiClient = DataCenter.getInstance(activity);
        params = new HashMap<>();
        de.greenrobot.event.EventBus.getDefault().register(InfoFragment.this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brochure, container, false);
        PinnedSectionListView listView = (PinnedSectionListView) view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        listView.setAdapter(brochureAdapter);
        listView.setOnItemClickListener(InfoFragment.this);
        return view;
    }

    // requests one page of brochures of the current university
    private void requestPage(int from, int size) {
        // params is one map reused across requests, and each call overwrites these four keys. The
        // university id sent is the detail's title. universityInfo must already be set, which
        // onEvent does before calling.
        params.put("platform", "app");
        params.put("from", from + "");
        params.put("size", size + "");
        params.put("university_id", universityInfo.getTitle());
        apiClient.getExamArticles(params, requestCallback);
    }

    @Override
    public void onSuccess(List<ArticleEntry> data) {
        brochureAdapter.setItems(data, true);
    }

    @Override
    public void onFailure(int errorCode, String message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each row's item is cast to ArticleEntry. An entry whose article is null is ignored.
        ArticleEntry entry = (ArticleEntry) parent.getItemAtPosition(position);
        UniversityArticle article = entry.article;
        if (article != null) {
            ArticleDetailActivity.start(university, article.getId(), article.getUrl(), article.getTitle());
        }
    }

    public void onEvent(ExamDetail examDetail) {
        universityInfo = examDetail;
        // From 0 with size 10 means the first ten entries. Every event starts a new request, so
        // two ExamDetail posts issue two requests.
        requestPage(0, 10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name for the analytics agent.
        com.umeng.analytics.MobclickAgent.onPageStart("招生简章页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("招生简章页面");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }
}
