/*
 * Lists the comments the current user has written, fetched in pages into a load-more list inside a
 * LoadingPager that switches between loading, empty, error and list views. onCreate inflates the
 * state views, builds the pager and requests the first ten comments. The activity is itself the
 * DataCallback for RecordListHandler. A success stores the latest page, asks the pager to
 * re-resolve its state and appends the rows. A failure picks the error or empty view when the list
 * has no rows, and otherwise shows a toast saying no more are available.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.UserRateAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.RecordListHandler;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 学生评价老师
 */
public class UserRateActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, DataCallback<List<Comments>>, LoadMoreListView.OnLoadMoreListener{
    private static final String logTag = "UserRateActivity";
    private Context context;
    private HashMap<String, String> params;
    private View loadingView;
    private View emptyView;
    private View errorView;
    private View successView;
    private FrameLayout container;
    private LoadingPager stateLayout;
    /**
     * Holds the last page received; it stays null until the first success, which resolveState
     * relies on.
     */
    private List<Comments> rates;
    private UserRateAdapter rateAdapter;
    private DataCenter apiClient;
    private LoadMoreListView rateListView;
    private SwipeRefreshLayout refreshLayout;
    private RecordListHandler rateRequest;
    private TextView titleText;
    /**
     * Last failure code; only the value 1 selects the error view.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rate);
        initData();
        initViews();
        stateLayout = new LoadingPager(context, errorView, emptyView, loadingView) {

            @Override
            protected View createSuccessView() {
                successView = View.inflate(context, R.layout.layout_load_success, null);
                rateListView = (LoadMoreListView) successView.findViewById(R.id.lmlv_more_list);
                refreshLayout = (SwipeRefreshLayout) successView.findViewById(R.id.sbl_swipe);
                rateListView.setAdapter(rateAdapter);
                bindRefreshListeners();
                return successView;
            }

            @Override
            protected LoadingState resolveState() {
                LoadingState result;
                if (rates != null) {
                    result = LoadingState.SUCCESS;
                } else {
                    if (rateAdapter != null && rateAdapter.getCount() <= 0) {
                        if (errorCode == 1) {
                            result = LoadingState.ERROR;
                        } else {
                            result = LoadingState.EMPTY;
                        }
                    } else {
                        result = LoadingState.EMPTY;
                    }
                }
                return result;
            }
        };
        container.addView(stateLayout);
        loadRates(0, 10);
    }


    private void initData() {
        context = UserRateActivity.this;
        rateAdapter = new UserRateAdapter(context);
        params = new HashMap<String, String>();
        apiClient = DataCenter.getInstance(context);
        rateRequest = new RecordListHandler(this);
    }

    private void initViews() {
        TextView textCenter = (TextView) findViewById(R.id.tv_title_center);
        container = (FrameLayout) findViewById(R.id.fl_user_rate);
        emptyView = View.inflate(context, R.layout.layout_loading_empty, null);
        ((TextView) emptyView.findViewById(R.id.tv_load_null)).setText("亲,您还没有评价过老师!");
        errorView = View.inflate(context, R.layout.layout_network_error, null);
        loadingView = View.inflate(context, R.layout.layout_loading, null);
        textCenter.setText("我的评价");
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    private void bindRefreshListeners() {
        rateListView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void loadRates(int from, int size) {
        // Both ids are filled with the app's stored token.
        params.put("user_id", ArtexamApplication.getInstance().token);
        params.put("student_id", ArtexamApplication.getInstance().token);
        params.put("from", from + "");
        params.put("size", size + "");
        apiClient.getComments(params, rateRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.tv_write_rate:
                Intent intent = new Intent(UserRateActivity.this, CommentActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The next page starts at the number of rows already shown: with 10 rows loaded it asks
        // for from=10, size=5.
        int startIndex = rateAdapter.getCount();
        loadRates(startIndex, 5);
        rateAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (rateAdapter != null) {
            rateAdapter.clearItems();
        }
        loadRates(0, 10);
        // The spinner is stopped at once, while the reload finishes in the background.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(List<Comments> response) {
        rates = response;
        // rateListView is assigned only in createSuccessView, so it can be null until the pager
        // has built the success view; onFailure checks for that.
        stateLayout.retry();
        rateAdapter.appendItems(rates);
        rateListView.loadComplete();
    }

    @Override
    public void onFailure(int errorCode, String errorHint) {
        this.errorCode = errorCode;
        if (rateListView != null) rateListView.loadComplete();
        // When rows are already on screen, a failure is taken as the end of the list and only a
        // toast is shown.
        if (rateAdapter != null && rateAdapter.getCount() == 0) {
            if (errorCode == 1) {
                stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
            } else {
                stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
            }
            stateLayout.refresh();

        } else {
            ToastUtil.showText(this, "没有更多评价了");
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的评价");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的评价");
        MobclickAgent.onPause(this);
    }

}
