/*
 * Searches teachers and lists them page by page, narrowed by city, subject, sort order and extra
 * conditions chosen in four popups. Every request goes through apiClient.search with the one
 * shared params map and the TeacherPageHandler made in onAttach, which calls back onSuccess or
 * onFailure here. Each filter choice edits params, empties the list, resets paging to the first 10
 * rows and searches again. Reaching the end asks for 5 more rows from the current row count. A
 * LoadingPager wraps the list and picks the page to show from the last result, the row count and
 * the last failure code.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.SearchActivity;
import com.norleren.artexam.activitys.TeacherDetailActivity;
import com.norleren.artexam.adapter.RecomTeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.StringListHandler;
import com.norleren.artexam.callback2.SubjectListHandler;
import com.norleren.artexam.callback2.TeacherPageHandler;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.model.TeacherBrief;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.CityPopup;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.norleren.artexam.views.SubjectPopView;
import com.norleren.artexam.views.TeacherConditionView;
import com.norleren.artexam.views.TeacherSortPopView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索老师页面
 */
public class SearchTeacherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener,
        DataCallback<Map<String, Object>>,
        LoadMoreListView.OnLoadMoreListener {
    private static final String TAG = "SearchTeacherFragment";

    private LinearLayout musicSortLayout;
    private LinearLayout teacherSortLayout;//老师排序
    private LinearLayout conditionLayout;//筛选条件

    private TextView musicSortLabel;//科目排序名
    private TextView teacherSortLabel;//老师排序名
    private TextView conditionLabel;//筛选条件名
    private TextView cityText;//城市名称

    private LoadMoreListView listView;
    private SwipeRefreshLayout swipeRefresh;

    private RecomTeacherAdapter adapter;

    private SubjectPopView musicSortFilter;//科目排序对话框
    private TeacherSortPopView teacherSortFilter;//老师排序对话框
    private TeacherConditionView conditionFilter;//筛选对话框
    private CityPopup cityFilter;//城市选择对话框
    private BaseResponseHandler teacherLoader;//老师列表请求
    private BaseResponseHandler<List<TeacherBrief>> musicSortLoader;//科目信息加载
    private BaseResponseHandler cityLoader;//城市信息加载
    private DataCenter apiClient;

    private View emptyView;
    private View loadingView;
    private View errorView;

    private Activity activity;
    /**
     * Query shared by every teacher search. onAttach seeds it with the device position, and the
     * filter callbacks, paging and refresh all edit this same map, so a key set by one choice is
     * sent with later requests until it is removed or cleared.
     */
    private Map<String, String> params;
    private String keyword;
    /**
     * Last map handed to onSuccess; resolveState reads it to decide whether the success page is
     * shown.
     */
    private Map<String, Object> result;
    private LoadingPager stateLayout;//加载四状态页面
    /**
     * Code from the most recent onFailure, kept so resolveState can tell a network failure from
     * other failures.
     */
    private int errorCode;

    private static SearchTeacherFragment instance;

    /**
     * Creates one shared fragment the first time it is called and returns that same object on
     * every later call until it is destroyed with its activity. onAttach rebuilds its params and
     * adapter each time it is attached.
     */
    public static SearchTeacherFragment getInstance() {
        if (null == instance) {
            instance = new SearchTeacherFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // A fresh map on each attach, so keys left from an earlier attach of the shared instance
        // are dropped.
        params = new HashMap<>();
        //获取定位城市经纬度，方便搜索附近老师列表
        params.put("lat", String.valueOf(ArtexamApplication.getInstance().latitude));
        params.put("lon", String.valueOf(ArtexamApplication.getInstance().longitude));
        apiClient = DataCenter.getInstance(activity);
        //获取搜索老师列表初始化处理类
        teacherLoader = new TeacherPageHandler(this);
        adapter = new RecomTeacherAdapter(activity);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        FrameLayout fl_content = (FrameLayout) view.findViewById(R.id.fl_search_content);
        //设置四状态页面
        initStateLayout();
        fl_content.addView(stateLayout);
        bindViews(view);
        // Both loader setups must come before loadInitialData, which passes musicSortLoader and
        // cityLoader to the client; if they ran later, those fields would still be null when the
        // requests are made.
        initSubjectLoader();
        initCityLoader();
        bindClickListeners(view);
        loadInitialData();
        // Callbacks are registered after the first requests are sent. They fire only on user
        // choices in the popups that bindViews created.
        setupFilters();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 初始化四个状态页面布局
     */
    private void initStateLayout() {
        // 空布局
        emptyView = View.inflate(activity, R.layout.layout_loading_empty, null);
        TextView empty_tv = (TextView) emptyView.findViewById(R.id.tv_load_null);
        empty_tv.setText("没有符合条件的老师！");
        //加载中布局
        loadingView = View.inflate(activity, R.layout.layout_loading, null);
        //网络加载失败布局
        errorView = View.inflate(activity, R.layout.layout_network_error, null);
        //四状态页面
        stateLayout = new LoadingPager(activity, errorView, emptyView, loadingView) {
            @Override
            protected View createSuccessView() {
                View successView = View.inflate(activity, R.layout.layout_load_success, null);
                listView = (LoadMoreListView) successView.findViewById(R.id.lmlv_more_list);
                swipeRefresh = (SwipeRefreshLayout) successView.findViewById(R.id.sbl_swipe);
                listView.setAdapter(adapter);
                bindListListeners();
                return successView;

            }

            @Override
            protected LoadingState resolveState() {
                // result.size counts keys in the reply map, not teachers, so a reply of
                // {"teachers": []} has size 1 and still picks SUCCESS.
                if (result != null && result.size() > 0) {
                    return LoadingState.SUCCESS;
                } else if (adapter != null && adapter.getCount() <= 0) {
                    if (errorCode == ErrorCodes.CODE_NETWORK_ERROR) {
                        return LoadingState.ERROR;
                    } else {
                        return LoadingState.EMPTY;
                    }

                } else {
                    return LoadingState.EMPTY;
                }
            }
        };
    }

    private void bindViews(View v) {
        cityText = (TextView) v.findViewById(R.id.tv_citys);
        teacherSortLayout = (LinearLayout) v.findViewById(R.id.ll_teacher_sort);
        musicSortLayout = (LinearLayout) v.findViewById(R.id.ll_music_sort);
        conditionLayout = (LinearLayout) v.findViewById(R.id.ll_condition);
        teacherSortLabel = (TextView) v.findViewById(R.id.tv_teacher_sort);
        musicSortLabel = (TextView) v.findViewById(R.id.tv_music_sort);
        conditionLabel = (TextView) v.findViewById(R.id.tv_condition);

        cityFilter = new CityPopup(activity, cityText);
        musicSortFilter = new SubjectPopView(activity, musicSortLabel);
        conditionFilter = new TeacherConditionView(activity, conditionLayout);
        teacherSortFilter = new TeacherSortPopView(teacherSortLayout, activity);
    }

    private void bindClickListeners(View v) {
        View searchInput = v.findViewById(R.id.et_search);
        searchInput.setOnClickListener(this);
        teacherSortLayout.setOnClickListener(this);
        musicSortLayout.setOnClickListener(this);
        conditionLayout.setOnClickListener(this);
        cityText.setOnClickListener(this);
    }

    private void bindListListeners() {
        listView.setOnItemClickListener(this);
        listView.setOnRefreshListener(this);
        // Both the list's own refresh and the swipe gesture end in onRefresh.
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * 信息筛选设置，主要为四个布局出现弹框，选择返回是回调内容
     */
    private void setupFilters() {
        //搜索城市选择回调
        cityFilter.setCallback(new ResultCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                cityText.setText(data);
                cityText.setTextColor(Color.parseColor("#6400c8"));
                //根据选择的城市缩小范围搜索，所以需清空参数
                params.clear();
                adapter.clearItems(true);
                params.put("from", "0");
                params.put("size", "10");
                // The 全国 choice adds no city key, and params was just cleared, so no earlier city
                // remains and the search is not limited to one city.
                if (!data.equals("全国")) {
                    params.put("city", data);
                }
                // Position is put back because clear dropped it; earlier subject, sort and
                // condition keys are not restored.
                params.put("lat", String.valueOf(ArtexamApplication.getInstance().latitude));
                params.put("lon", String.valueOf(ArtexamApplication.getInstance().longitude));
                apiClient.search(params, teacherLoader);//重新加载老师
            }
        });
        //老师排序选择回调
        teacherSortFilter.setCallback(new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                // params is not cleared here, so earlier city, subject and condition keys stay.
                // The previous sort and order keys are dropped first, so that smart sort (an
                // empty map) and teach_ages (no order) do not keep them.
                adapter.clearItems(true);
                //重新加载老师参数
                params.put("from", "0");
                params.put("size", "10");
                params.put("lat", String.valueOf(ArtexamApplication.getInstance().latitude));
                params.put("lon", String.valueOf(ArtexamApplication.getInstance().longitude));
                params.remove("sort");
                params.remove("order");
                // putAll runs last, so keys in data override same-named keys set above.
                params.putAll(data);
                apiClient.search(params, teacherLoader);//重新加载老师
            }
        });
        //音乐科目排序回调
        musicSortFilter.setCallback(new ResultCallback<String>() {
            @Override
            public void onResult(int code, String data) {
                adapter.clearItems(true);
                // The city is read back from the label that the city callback wrote, so a subject
                // search keeps the chosen city; the 全国 label adds no key.
                if (!"全国".equals(cityText.getText().toString().trim())){
                    params.put("city",cityText.getText().toString().trim());
                }
                //缩小老师列表，重新参数订制
                params.put("from", "0");
                params.put("size", "10");
                params.put("lat", String.valueOf(ArtexamApplication.getInstance().latitude));
                params.put("lon", String.valueOf(ArtexamApplication.getInstance().longitude));
                // Replaces any earlier subject; the other filter keys in params are kept.
                params.put("subject", data);
                apiClient.search(params, teacherLoader);
            }
        });
        //筛选条件内容回调
        conditionFilter.setCallback(new ResultCallback<Map<String, String>>() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                adapter.clearItems(true);
                //重新加载老师参数
                params.put("from", "0");
                params.put("size", "10");
                params.put("lat", String.valueOf(ArtexamApplication.getInstance().latitude));
                params.put("lon", String.valueOf(ArtexamApplication.getInstance().longitude));
                // Merged in without removing anything first, so condition keys from an earlier
                // choice that data no longer holds stay in the query.
                params.putAll(data);
                apiClient.search(params, teacherLoader);//重新加载老师
            }
        });
    }

    /**
     * 加载初始信息
     */
    private void loadInitialData() {
        //搜索老师列表
        apiClient.search(params, teacherLoader);
        //加载科目信息
        apiClient.getSubjects(musicSortLoader);
        //加载搜索城市信息
        apiClient.getCityNames(cityLoader);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_music_sort://选择科目
                musicSortFilter.show();
                break;
            case R.id.ll_teacher_sort://选择老师排序方式
                teacherSortFilter.show();
                break;
            case R.id.ll_condition://选择其他搜索条件
                conditionFilter.show();
                break;
            case R.id.tv_citys://选择搜索城市
                cityFilter.show();
                break;
            case R.id.et_search://进入搜索页面
                SearchActivity.start(activity);
                break;
            default:
                break;
        }
    }

    /**初始化科目加载器**/
    private void initSubjectLoader() {
        musicSortLoader = new SubjectListHandler(new DataCallback<List<TeacherBrief>>() {
            @Override
            public void onSuccess(List<TeacherBrief> groups) {
                // Subject groups fill the subject popup when they arrive. onFailure below does
                // nothing, so after a failure the popup keeps whatever groups it already has.
                musicSortFilter.setGroups(groups);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    /**初始化城市信息加载器*/
    private void initCityLoader() {
        cityLoader = new StringListHandler(new DataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> cities) {
                // City names fill the city popup in the same way, and failures are ignored here
                // too.
                cityFilter.setCities(cities);
            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    @Override
    public void onSuccess(Map<String, Object> map) {
        // Stored before retry because resolveState reads result.
        result = map;
        stateLayout.retry();
        // The reply map must hold the teacher list under "teachers". Rows are appended, so callers
        // that restart from the first page clear the adapter before searching.
        adapter.appendItems((List<RecomTeacher>) map.get("teachers"));
        // listView exists only once the success page is built, hence the null check.
        if (listView != null) listView.loadComplete();

    }

    @Override
    public void onFailure(int code, String msg) {
        // Saved so resolveState can choose between the error and empty pages.
        errorCode = code;
        if (listView != null) listView.loadComplete();
        // A failure while the list is empty shows the error or empty page. A failure with rows
        // already shown is taken as the end of paging and only shows a toast.
        if (adapter != null && adapter.getCount() == 0) {
            if (code == ErrorCodes.CODE_NETWORK_ERROR) {
                stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
            } else {
                stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
            }
            stateLayout.refresh();

        } else {
            ToastUtil.show(activity, "没有更多老师了！");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecomTeacher item = adapter.getItem(position);
        TeacherDetailActivity.start(activity, item.getUserId());
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the current row count: with 10 rows shown, from becomes 10 and
        // size 5, fetching rows 10 to 14. Size stays 5 in params until a filter callback or
        // refresh sets it back to 10.
        params.put("from", String.valueOf(adapter.getCount()));
        params.put("size", "5");
        apiClient.search(params, teacherLoader);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (adapter == null || adapter.getCount() < 0) return;
        // Refresh keeps every filter key and only resets paging to the first 10 rows.
        adapter.clearItems(false);
        params.put("from", "0");
        params.put("size", "10");
        apiClient.search(params, teacherLoader);

        adapter.notifyDataSetChanged();
        // The spinner is stopped right after the request is sent, not when the reply arrives.
        swipeRefresh.setRefreshing(false);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start, paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("找评委");
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("找评委");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the shared instance so the next getInstance call builds a new fragment.
        instance = null;
    }
}
