/*
 * Lists audio lesson records five at a time and opens VoicePlayActivity with the tapped record.
 * onAttach builds the map, client, handler and adapter once, so the rows outlive the view.
 * onCreateView loads the first five only when the adapter is empty and no request is pending.
 * onScroll tracks the index of the last visible row, and onScrollStateChanged asks for the next
 * page when scrolling stops on the final row. The loading flag, set in loadVoices and cleared in
 * both callbacks, keeps page requests from overlapping.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.VoicePlayActivity;
import com.norleren.artexam.adapter.VoiceAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.MajorListHandler;
import com.norleren.artexam.model.Lesson;
import com.norleren.artexam.views.ProgressWheel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceListFragment extends Fragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, DataCallback<List<Lesson>> {
    private Activity activity;
    private RelativeLayout contentLayout;
    private ProgressWheel progressWheel;
    private LinearLayout emptyLayout;
    private LinearLayout netErrorLayout;
    private ListView listView;

    private Map<String, String> params;
    private VoiceAdapter adapter;
    private DataCenter apiClient;
    private MajorListHandler loader;
    private int lastVisiblePosition = 0;
    private int visibleItemCount;
    private boolean loading;

    public static VoiceListFragment newInstance() {
        return new VoiceListFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        initDependencies();
    }

    /**
     * 初始化依赖项
     */
    private void initDependencies() {
        params = new HashMap<>();
        apiClient = DataCenter.getInstance(activity);
        loader = new MajorListHandler(this);
        adapter = new VoiceAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_voice, container, false);
        bindViews(view);
        // The adapter lives as long as the attachment, so a rebuilt view with rows already loaded
        // shows them without a new request.
        if (adapter.getCount() == 0 && !loading) loadVoices(0, 5);
        return view;
    }

    private void bindViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_voice);
        contentLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);
        netErrorLayout = (LinearLayout) view.findViewById(R.id.ll_net_error);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_load_null);
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
    }

    private void loadVoices(int from, int size) {
        // Cleared on each call, so only these three keys are sent.
        params.clear();
        params.put("order_id", "");
        params.put("from", String.valueOf(from));
        params.put("size", String.valueOf(size));
        loading = true;
        apiClient.getAudioRecords(params, loader);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Lesson item = adapter.getItem(position);
        Intent intent = new Intent(activity, VoicePlayActivity.class);
        // The whole Lesson object is sent as the voiceItem extra.
        intent.putExtra("voiceItem", item);
        startActivity(intent);
    }

    @Override
    public void onSuccess(List<Lesson> lessons) {
        loading = false;
        adapter.appendItems(lessons);
    }

    @Override
    public void onFailure(int code, String msg) {
        // Only the flag is reset: no state page or message is shown, and the next idle scroll on
        // the last row asks for the same page again.
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastIndex = adapter.getCount() - 1;
        // Fires when the last visible index equals the last adapter index. With 10 rows, 3 as the
        // first visible and 7 visible, 3 + 7 - 1 = 9 matches lastIndex 9, and rows load from 10.
        if (scrollState == SCROLL_STATE_IDLE && lastVisiblePosition == lastIndex && !loading) {
            loadVoices(adapter.getCount(), 5);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.visibleItemCount = visibleItemCount;
        // Index of the last visible row, one less than the first visible index plus the visible
        // count.
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;
    }
}
