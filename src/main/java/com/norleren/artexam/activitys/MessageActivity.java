/*
 * Shows the signed-in user's message list inside a LoadingPager that switches between loading,
 * empty, network-error and list views. onCreate builds the state views, then the pager, then
 * requests the first ten messages. The pager creates the list and swipe layout itself, and only
 * then binds their listeners. Responses come back through the CourseListHandler2 callback to
 * onSuccess or onFailure, which store the latest list or error code that resolveState reads.
 * Pull-to-refresh clears the adapter and reloads from offset 0, while load-more asks for five more
 * starting at the current item count.
 */
package com.norleren.artexam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.MessageAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.CourseListHandler2;
import com.norleren.artexam.model.MessageInfo;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends SwipeBackActivity
        implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, AdapterView.OnItemClickListener, DataCallback<List<MessageInfo>>,
        LoadMoreListView.OnLoadMoreListener {
    private static final String TAG = "MessageActivity";
    private LoadingPager stateLayout;
    private LoadMoreListView loadMoreListView;
    private View emptyView;
    private View loadingView;
    private View errorView;
    private LoadMoreListView listView;
    private MessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Latest list delivered to onSuccess; once it is non-null, resolveState reports SUCCESS.
     */
    private List<MessageInfo> messages;
    private String userId;
    private DataCenter dataService;
    private CourseListHandler2 messageCallback;
    private Map<String, String> params;
    /**
     * Code from the most recent onFailure; resolveState shows the error view only when it is 1 and
     * the adapter is empty.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        FrameLayout fl_message_content = (FrameLayout) findViewById(R.id.fl_message_content);
        // initData and initViews must run before the LoadingPager is built, because its
        // constructor receives the state views and createSuccessView uses the adapter.
        initData();
        initViews();
        stateLayout = new LoadingPager(this, errorView, emptyView, loadingView) {

            @Override
            protected View createSuccessView() {
                View successView = UiUtil.inflateView(R.layout.layout_load_success);
                // loadMoreListView and refreshLayout exist only after this method runs, which is
                // why onFailure null-checks the list.
                loadMoreListView = (LoadMoreListView) successView.findViewById
                        (R.id.lmlv_more_list);
                refreshLayout = (SwipeRefreshLayout) successView.findViewById(R.id.sbl_swipe);
                loadMoreListView.setAdapter(adapter);
                bindListeners();
                return successView;
            }

            @Override
            protected LoadingState resolveState() {
                if (messages != null) {
                    return LoadingState.SUCCESS;
                } else if (adapter != null && adapter.getCount() <= 0) {
                    // With no items, error code 1 shows the network error view, anything else the empty view
                    return errorCode == 1 ? LoadingState.ERROR : LoadingState.EMPTY;
                } else {
                    return LoadingState.EMPTY;
                }
            }
        };
        fl_message_content.addView(stateLayout);
        // First page: offset 0, ten items.
        loadMessages(0, 10);
    }

    private void initData() {
        userId = ArtexamApplication.getInstance().token;
        params = new HashMap<String, String>();
        dataService = DataCenter.getInstance(this);
        adapter = new MessageAdapter(this);
        messageCallback = new CourseListHandler2(this);
    }

    /**
     * The same params map is reused, so each call overwrites user_id, from and size, sent as
     * decimal strings; for example, with 12 items shown, onLoadMore sends from=12 and size=5.
     */
    private void loadMessages(int offset, int size) {
        params.put("user_id", userId);
        params.put("from", offset + "");
        params.put("size", size + "");
        dataService.getMessages(params, messageCallback);
    }

    private void initViews() {
        TextView tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
        tv_title_center.setText("消息中心");
        iv_title_left.setOnClickListener(this);
        emptyView = View.inflate(this, R.layout.layout_loading_empty, null);
        TextView tv_load_null = (TextView) emptyView.findViewById(R.id.tv_load_null);
        tv_load_null.setText("没有消息通知");

        loadingView = View.inflate(this, R.layout.layout_loading, null);
        errorView = View.inflate(this, R.layout.layout_network_error, null);

    }

    private void bindListeners() {
        // Runs from createSuccessView, so these listeners attach only once the success view and
        // its list exist.
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        loadMoreListView.setOnRefreshListener(this);
        loadMoreListView.setOnItemClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(List<MessageInfo> messages) {
        // Assigned before retry so that resolveState, which tests this field, sees a non-null list
        // and picks SUCCESS. The new items are appended rather than replacing the old ones, so
        // pages accumulate.
        this.messages = messages;
        stateLayout.retry();
        adapter.appendItems(messages);
        loadMoreListView.onLoadComplete();
    }

    @Override
    public void onFailure(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        // The list may not exist yet if the first request fails before the success view is
        // created.
        if (loadMoreListView != null) loadMoreListView.onLoadComplete();
        // An empty adapter means nothing has loaded: code 1 switches to the error view, any other
        // code to the empty view. With items already shown, the failure is treated as the end of
        // the list and only a toast saying there are no more notifications appears.
        if (adapter != null && adapter.getCount() == 0) {
            if (errorCode == 1) {
                stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
            } else {
                stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
            }
            stateLayout.refresh();
        } else {
            ToastUtil.show(this, "没有更多通知了");
        }
    }

    @Override
    public void onLoadMore() {
        // The current item count is the next offset, so a list holding 10 items asks for items
        // from 10 onward, five at a time.
        loadMessages(adapter.getCount(), 5);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onRefresh() {
        if (adapter != null) {
            // Clearing first makes the reloaded first page replace the list instead of being
            // appended to the old items.
            adapter.clearItems();
        }
        loadMessages(0, 10);
        // The spinner is hidden right away rather than when the response arrives.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageInfo message = adapter.getItem(position);
        String msgType = message.getType();
        String orderId = message.getOrderId();
        // Only order-type messages ("订单") that carry a non-empty order id open
        // OrderDetailActivity, passing the id as the "order_id" extra; other messages do nothing
        // on click.
        if (msgType.equals("订单") && !TextUtils.isEmpty(orderId)) {
            Intent intent = new Intent(MessageActivity.this, OrderDetailActivity.class);
            intent.putExtra("order_id", orderId);
            startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are reported under the same name so the analytics library can pair
        // them; onPause closes what this opens.
        MobclickAgent.onPageStart("消息中心");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("消息中心");
        MobclickAgent.onPause(this);
    }
}
