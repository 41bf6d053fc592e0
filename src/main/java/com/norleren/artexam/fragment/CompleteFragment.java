/*
 * Shows the completed-orders tab. loadData empties any rows and asks for the first 10 orders, and
 * onLoadMore asks for 5 more starting at the current row count. Both go through loadOrders, which
 * rebuilds queryParams as status "9" plus from/size and calls dataManager.getOrders with
 * dataSource. The answer comes back in onSuccess, which appends rows, or onFailure, which switches
 * the loading pager to error or empty. onEvent flags a matching order as commented and refills the
 * adapter.
 */
package com.norleren.artexam.fragment;

import com.norleren.artexam.activitys.CommentActivity;
import com.norleren.artexam.adapter.OrderAdapter;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadingPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 订单-已完成Fragment
 */
public class CompleteFragment extends BaseOrderFragment {

    private static final String TAG = "CompleteFragment";

    public static CompleteFragment newInstance() {
        return new CompleteFragment();
    }

    @Override
    protected void onPageChanged(int from, int size) {
        // from and size are ignored here; only the status filter is added, and loadOrders puts the
        // paging keys in afterwards.
        queryParams.put("status", "9");
    }

    @Override
    protected void loadData() {
        if (adapter == null) {
            adapter = new OrderAdapter(activity);
        }

        // Both branches request from 0 with size 10; the first also empties the adapter so the
        // reload is not appended after old rows.
        if (adapter != null && adapter.getCount() > 0) {
            adapter.clearItems();
            loadOrders(0, 10);
        } else {
            loadOrders(0, 10);
        }
    }

    protected void loadOrders(int from, int size) {
        // Clearing first keeps keys from an earlier request out of this one; onPageChanged must
        // run after the clear or the status filter would be wiped.
        queryParams.clear();
        onPageChanged(from, size);

        queryParams.put("from", from + "");
        queryParams.put("size", size + "");

        dataManager.getOrders(queryParams, dataSource);
    }

    @Override
    public void onLoadMore() {
        // The offset is the number of rows already shown, e.g. 10 rows loaded gives from=10,
        // size=5.
        loadOrders(adapter.getCount(), 5);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        adapter = new OrderAdapter(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSuccess(List<OrderItem> orders) {
        // With rows already shown, the new page is added to the kept list; otherwise, e.g. after
        // loadData cleared the adapter, the received list becomes the list.
        if (this.orders != null && adapter.getCount() > 0) this.orders.addAll(orders); else this.orders = orders;
        stateLayout.retry();
        adapter.appendItems(orders);
        if (contentListView != null) contentListView.stopLoadMore();
    }

    @Override
    public void onFailure(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        if (contentListView != null) contentListView.stopLoadMore();
        // Only an empty adapter gets a full-page state: a network error shows ERROR and any other
        // code shows EMPTY. A failure while rows exist is treated as the end of paging and shown
        // as a toast.
        if (adapter != null && adapter.getCount() == 0) {
            if (errorCode == ErrorCodes.CODE_NETWORK_ERROR) {
                stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
            } else {
                stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
            }
            stateLayout.refresh();
        } else {
            ToastUtil.show(activity, "没有更多订单了");
        }
    }

    public void onEvent(com.norleren.artexam.model2.OrderItem item) {
        // Orders are matched by id, and the whole list is scanned. Only an event named
        // IS_COMMENTED sets the flag and refills the adapter from orders.
        for (int i = 0; orders != null && i < orders.size(); i++) {
            if (item.order.getOrderId().equals(orders.get(i).getOrderId())) {
                OrderItem orderItem = orders.get(i);
                if (item.getName().equals(CommentActivity.IS_COMMENTED)) {
                    orderItem.setIsComment(true);
                    adapter.replaceItems(orders);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page name; it is paired with onPageEnd in onPause so the visit is timed.
        MobclickAgent.onPageStart("已完成订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("已完成订单");
    }
}
