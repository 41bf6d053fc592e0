/*
 * Shows the exam-prep index as a pinned-section list and opens other screens when rows are tapped.
 * When attached, it builds the data center, a handler wrapped around this fragment and the list
 * adapter. Creating the view binds that adapter and asks the data center for index items through
 * the handler. Slots arriving in onSuccess lose their first entry and are appended to the adapter.
 * A tap on a row of view type 0 opens a screen chosen by the item's region, and a static field
 * holds one shared instance that onDestroy clears.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.ArticleDetailActivity;
import com.norleren.artexam.activitys.ArticleListAcitivity;
import com.norleren.artexam.activitys.UniversityDatabaseActivity;
import com.norleren.artexam.adapter.ArtsExamAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.ArtsExamHandler;
import com.norleren.artexam.model.ArticleSlot;
import com.norleren.artexam.model.PagedResult;
import com.norleren.artexam.views.PinnedSectionListView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 新的备考模块
 */
public class NewArtsExamFragment
        extends Fragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, DataCallback<List<ArticleSlot>> {
    private static final String TAG = "NewArtsExamFragment";

    private ImageView leftIcon;
    private ListView listView;

    /**
     * Shared object handed out by getInstance; it is reset to null in onDestroy so the next call
     * builds a new fragment.
     */
    private static NewArtsExamFragment instance;

    private Activity activity;
    private DataCenter dataManager;
    private ArtsExamHandler loader;
    private ArtsExamAdapter adapter;


    /**
     * Same list object as the one passed to onSuccess, so it also lacks the slot removed there.
     */
    private List<ArticleSlot> items;

    /**
     * Lazily creates one shared fragment and returns that same object on every later call, until
     * it is destroyed with its activity.
     */
    public static NewArtsExamFragment getInstance() {
        if (instance == null) {
            instance = new NewArtsExamFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The data center, loader and adapter are built here because onCreateView binds the
        // adapter and starts the fetch with them.
        this.activity = activity;
        dataManager = DataCenter.getInstance(activity);
        loader = new ArtsExamHandler(this);
        adapter = new ArtsExamAdapter(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout attributes on the root element are not applied;
        // each view creation starts a new fetch.
        View rootView = inflater.inflate(R.layout.fragment_new_arts_exam, null, false);
        initViews(rootView);
        bindListeners();
        loadData();
        return rootView;
    }

    private void loadData() {
         // The fetch goes through the handler built in onAttach, which wraps this fragment.
         dataManager.getExamIndexItems( loader);
    }

    private void initViews(View view) {
        TextView tvCenter = (TextView) view.findViewById(R.id.tv_title_center);
        tvCenter.setText("备考");
        leftIcon = (ImageView) view.findViewById(R.id.iv_title_left);
        // INVISIBLE rather than GONE, so the hidden left icon still keeps its space in the title
        // bar.
        leftIcon.setVisibility(View.INVISIBLE);
        // The cast only checks the view's type from the layout; the field holds it as a plain
        // ListView.
        listView = (PinnedSectionListView) view.findViewById(R.id.pslv_arts_main);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired across onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("备考");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("备考");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    @Override
    public void onSuccess(List<ArticleSlot> data) {
        items = data;

        // The first slot is dropped before the rest are appended; this needs a non-empty list,
        // because remove(0) on an empty one throws.
        data.remove(0);
        adapter.appendItems(data);
    }

    @Override
    public void onFailure(int error, String message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows of view type 0 carry a navigable item; taps on rows of any other type do
        // nothing.
        if (adapter.getItemViewType(position) == 0) {
            PagedResult.ResultItem item = adapter.getItem(position).item;

            // 跳转到
            String region = item.getRegion();
            // The region picks the target: UNIVERSITYDB opens the university database,
            // ARTICLE_LIST passes the whole item as the "items" extra, and ARTICLE opens one
            // article; any other region does nothing.
            if (region.equals("UNIVERSITYDB")) {
                startActivity(new Intent(activity, UniversityDatabaseActivity.class));
            } else if (region.equals("ARTICLE_LIST")) {
                Intent intent = new Intent(activity, ArticleListAcitivity.class);
                intent.putExtra("items", item);
                startActivity(intent);
            } else if (region.equals("ARTICLE")) {
                String linkUrl = item.getLabel();
                // The id is the text between "/articles/" (10 characters, hence +10) and the first
                // "_"; for a label ending in /articles/123_x.html it is "123". Both markers must
                // be present, with the first "_" after the marker, or substring throws.
                String articleId = linkUrl.substring(linkUrl.indexOf("/articles/") + 10, linkUrl.indexOf("_"));

                ArticleDetailActivity.start(activity, articleId, item.getLabel(), item.getType());
            }

        }
    }
}
