/*
 * Base for order-list tabs: it owns a state pager whose success view is a swipe-to-refresh
 * load-more list, and it is itself the DataCallback of the order handler it creates. Subclasses
 * supply the adapter, the loading and the paging, and they receive results through the
 * DataCallback methods left to them. A tap opens the order detail screen by order id, and
 * order-update events add orders to this tab's list or take them out. The fragment registers with
 * the event bus on attach and unregisters on destroy.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.OrderDetailActivity;
import com.norleren.artexam.adapter.OrderAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.TeacherListHandler2;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.UiUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.norleren.artexam.views.ProgressWheel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单项公共Fragment
 */
public abstract class BaseOrderFragment extends Fragment
        implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        DataCallback<List<OrderItem>>,
        LoadMoreListView.OnLoadMoreListener {

    private static final String TAG = "BaseOrderFragment";
    protected Activity activity;
    protected DataCenter dataManager;
    /**
     * Built with this fragment as its callback, so responses reach the subclass's DataCallback
     * methods.
     */
    protected BaseResponseHandler<List<OrderItem>> dataSource;
    protected int errorCode;
    protected SwipeRefreshLayout swipeContainer;
    private View emptyView;
    private View errorView;
    protected LoadMoreListView listView;
    protected LoadMoreListView contentListView;
    protected LoadingPager stateLayout;
    private View loadingView;

    /**
     * Position of the last tapped row, kept public for other classes to read.
     */
    public int selectedPosition;
    private RefreshCallback refreshCallback;
    /**
     * Null until a subclass stores a result; any non-null list, even an empty one, makes
     * resolveState return SUCCESS.
     */
    public List<OrderItem> orders;
    protected Handler handler;
    protected Map<String, String> queryParams;
    protected OrderAdapter adapter;
    protected SwipeRefreshLayout refreshLayout;
    protected ProgressWheel progressWheel;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initData(activity);
        // The host activity must implement RefreshCallback, or this cast throws ClassCastException
        // during attach.
        refreshCallback = (RefreshCallback) activity;
        /* 注册事件总线 */
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    private void initData(Activity activity) {
        this.activity = activity;
        handler = UiUtil.getMainHandler();
        queryParams = new HashMap<>();

        // initAdapter runs during attach, before any view exists, so subclasses must create
        // adapter there for the success view to use.
        initAdapter();
        dataSource = new TeacherListHandler2(this);
        dataManager = DataCenter.getInstance(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_order, container, false);
        // initState does not use its argument; it inflates the three state pages that the pager
        // constructor needs.
        initState(view);
        stateLayout = new LoadingPager(activity, errorView, emptyView, loadingView) {
            @Override
            protected View createSuccessView() {
                View view = UiUtil.inflateView( R.layout.layout_load_success);
                // contentListView and swipeContainer exist only after this runs; onRefresh relies
                // on swipeContainer, which is safe because only listeners bound here call it.
                contentListView = (LoadMoreListView) view.findViewById(R.id.lmlv_more_list);
                swipeContainer =   (SwipeRefreshLayout) view.findViewById(R.id.sbl_swipe);

                contentListView.setAdapter(adapter);
                bindListeners();
                return view;
            }

            @Override
            protected LoadingState resolveState() {
                LoadingState state;
                // Unlike a count check, any non-null orders list counts as SUCCESS.
                if (orders != null) {
                    state = LoadingState.SUCCESS;
                } else if (adapter != null && adapter.getCount() <= 0) {
                    state = errorCode == ErrorCodes.CODE_NETWORK_ERROR ? LoadingState.ERROR : LoadingState.EMPTY;
                } else {
                    state = LoadingState.EMPTY;
                }
                return state;
            }
        };

        // Data is requested as soon as the pager exists, and the pager itself is returned as the
        // fragment's view.
        loadData();
        return stateLayout;
    }

    private void bindListeners() {
        contentListView.setOnItemClickListener(this);
        contentListView.setOnRefreshListener(this);
        swipeContainer.setOnRefreshListener(this);
    }

    public void initState(View view) {
        emptyView   =  View.inflate(activity, R.layout.layout_loading_empty, null);
        loadingView =  View.inflate(activity, R.layout.layout_loading, null);
        errorView   =  View.inflate(activity, R.layout.layout_network_error, null);
    }

    @Override
    public void onRefresh() {
        // Clears the rows before reloading so that the reload does not append to old data.
        if (adapter != null) adapter.clearItems();
        loadData();
        // Stops the spinner at once, without waiting for the response.
        swipeContainer.setRefreshing(false);
    }

    protected abstract void onPageChanged(int from, int size);
    protected abstract void initAdapter();
    /**
     * Called from onCreateView and again on every pull-to-refresh.
     */
    protected abstract void loadData();

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records the tapped row before opening the detail screen.
        selectedPosition = position;
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        // The detail screen receives only the order id, under the key order_id.
        intent.putExtra(
                "order_id",
                adapter.getItem(position).getOrderId());
        startActivity(intent);
    }

    /**
     * 接收事件，刷新数据
     *
     * @param status
     * @param order
     */
    public void onOrderUpdated(int status, com.norleren.artexam.model2.OrderItem order) {

        // An order whose status equals this tab's status is appended. Otherwise every order with
        // the same id is removed from this tab, and the empty page is shown once none remain.
        if (status == order.order.getStatus() && orders != null) {
            // Adds to the same list object and then hands it to the adapter.
            orders.add(order.order);
            adapter.replaceItems(orders);
        } else {
            if (orders != null && orders.size() > 0 ){
                for (int i = 0; i < orders.size(); i++) {
                //如果订单号相同，移除该订单
                    if (order.order.getOrderId().equals(orders.get(i).getOrderId())){
                        orders.remove(i);
                    if (orders != null && orders.size()>0){
                        adapter.replaceItems(orders);
                    } else {
                        // Once no orders remain, the pager is forced to EMPTY and redrawn.
                        stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
                        stateLayout.refresh();
                    }
                    }
                }
            }
        }
    }

    /**
     * 注销事件总线接收方
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public interface RefreshCallback {
        void onRefresh();
    }
}
