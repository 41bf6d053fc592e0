/*
 * Provides the shared setup for paged list screens hosted in UniversityDetailActivity: a
 * profession filter row, a LoadingPager that switches between loading, error, empty and list
 * pages, and the request objects subclasses use. onAttach builds the parameter map, the data
 * client, the adapter from createAdapter and a CourseListHandler built around this fragment.
 * onCreateView then builds the views and the state pager. Subclasses supply the adapter, loadData
 * and the interface callbacks other than onFailure. onFailure here chooses between an error page,
 * an empty page and a toast.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.UniversityDetailActivity;
import com.norleren.artexam.adapter.BaseListAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.callback2.CourseListHandler;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.norleren.artexam.views.ProfessionPopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseListFragment<T> extends Fragment implements AdapterView.OnItemClickListener, DataCallback<T>, LoadMoreListView.OnLoadMoreListener {
    public UniversityDetailActivity university;
    public LoadMoreListView listView;
    public TextView professionSelect;
    public FrameLayout contentLayout;
    public ProfessionPopView filterHelper;
    public CourseListHandler requestHelper;
    public Map<String, String> params;
    public DataCenter apiClient;
    public LoadingPager stateView;
    public List dataList;
    public BaseListAdapter adapter;
    public ExamDetail universityInfo;
    public int errorCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException for any other host activity, so this fragment can
        // only be attached to UniversityDetailActivity.
        university = (UniversityDetailActivity) activity;
        params = new HashMap<>();
        apiClient = DataCenter.getInstance(activity);
        // createAdapter runs during onAttach, before any view exists, so implementations cannot
        // rely on fields set in onCreateView.
        adapter = createAdapter();
        requestHelper = new CourseListHandler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_judge, container, false);
        professionSelect = (TextView) view.findViewById(R.id.tv_profession_select);
        contentLayout = (FrameLayout) view.findViewById(R.id.fl_search_judge_content);
        // The filter popup is tied to the profession text view found just above, so it must be
        // created after that lookup.
        filterHelper = new ProfessionPopView(university, professionSelect);
        initStateView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Must run after contentLayout is found, because the pager is added to it at the end.
     */
    private void initStateView() {
        View errorView = View.inflate(university, R.layout.layout_network_error, null);
        View loadingView = View.inflate(university, R.layout.layout_loading, null);
        View emptyView = View.inflate(university, R.layout.layout_loading_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_load_null);
        textView.setText("没有符合条件的老师,请您换个条件试试。");
        stateView = new LoadingPager(university, errorView, emptyView, loadingView) {
            @Override
            protected View createSuccessView() {
                View view = View.inflate(university, R.layout.layout_art_exam_map_success, null);
                listView = (LoadMoreListView) view.findViewById(R.id.lmlv_more_list);
                listView.setAdapter(adapter);
                listView.setOnRefreshListener(BaseListFragment.this);
                listView.setOnItemClickListener(BaseListFragment.this);
                return view;
            }

            // error code 1 shows the error page, anything else the empty page
            @Override
            protected LoadingState resolveState() {
                // Trace: with dataList null, an empty adapter and errorCode equal to the network
                // code, the result is ERROR. A non-empty dataList gives SUCCESS whatever errorCode
                // holds.
                if (dataList != null && dataList.size() > 0) {
                    return LoadingState.SUCCESS;
                } else if (adapter != null && adapter.getCount() <= 0) {
                    return errorCode == ErrorCodes.CODE_NETWORK_ERROR ? LoadingState.ERROR : LoadingState.EMPTY;
                } else {
                    return LoadingState.EMPTY;
                }
            }
        };
        contentLayout.addView(stateView);
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Stored first so that resolveState sees the same code when the pager later recomputes its
        // state.
        this.errorCode = errorCode;
        // Ends the load-more indicator, if the list exists yet, before deciding what to show.
        if (listView != null) listView.onLoadComplete();
        // An empty adapter means nothing is on screen, so the whole content area switches to the
        // error or empty page. With rows already shown, the failure is treated as the end of the
        // list and only a toast appears.
        if (adapter != null && adapter.getCount() == 0) {
            if (errorCode == ErrorCodes.CODE_NETWORK_ERROR) {
                stateView.setCurrentState(LoadingPager.LoadingState.ERROR);
            } else {
                stateView.setCurrentState(LoadingPager.LoadingState.EMPTY);
            }
            stateView.refresh();
        } else {
            ToastUtil.show(university, "没有更多老师了！");
        }
    }

    /**
     * Left to subclasses; nothing in this base class calls it.
     */
    protected abstract void loadData(int from, int size);
    protected abstract BaseListAdapter createAdapter();
}
