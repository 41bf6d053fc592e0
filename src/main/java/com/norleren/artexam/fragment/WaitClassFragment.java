/*
 * Order list page for status 2, built on BaseOrderFragment; it supplies the status filter, the
 * paging requests and the reply handling. loadPage builds a new query each time and sends it
 * through dataManager with dataSource. onSuccess and onFailure update the adapter, the orders list
 * and the state page. A first load asks for 10 orders, and each later page asks for 5 more.
 */
package com.norleren.artexam.fragment;

import com.norleren.artexam.adapter.OrderAdapter;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadingPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**代表待上课    订单状态为2*/
public class WaitClassFragment extends BaseOrderFragment {
    private static final String TAG = "WaitClassFragment";
    public static WaitClassFragment newInstance() {
        return new WaitClassFragment();
    }

    @Override
    protected void onPageChanged(int from, int size) {
        //待上课订单查询参数
        queryParams.put("status","2");
    }

    @Override
    protected void loadData() {
        // If no adapter exists yet, one is created here so getCount can be read.
        if(adapter==null){
            adapter=new OrderAdapter(activity);
        }
        // Both branches request the first 10 orders. When rows are shown they are cleared first,
        // so the reload does not append to them.
        if(adapter!=null&&adapter.getCount()<=0){
            loadPage(0, 10);
        }else {
            adapter.clearItems();
            loadPage(0, 10);
        }

    }

    protected void loadPage(int startIndex, int size) {
        // Clearing first and adding the status afterwards means each request carries exactly
        // status, from and size.
        queryParams.clear();
        onPageChanged(startIndex, size);
        queryParams.put("from", String.valueOf(startIndex));
        queryParams.put("size", String.valueOf(size));
        dataManager.getOrders(queryParams, dataSource);
    }

    @Override
    public void onLoadMore() {
        // From equals the current row count: with 10 rows, the next request is from 10 with size
        // 5.
        loadPage(adapter.getCount(), 5);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initAdapter() {
        adapter=new OrderAdapter(activity);
    }

    @Override
    public void onSuccess(List<OrderItem> orders) {
        // orders holds every row the adapter shows; a reload from the first page starts it again.
        if (this.orders != null && adapter.getCount() > 0) this.orders.addAll(orders); else this.orders=orders;
        stateLayout.retry();
        adapter.appendItems(orders);
        if (contentListView != null) contentListView.loadComplete();
    }

    @Override
    public void onFailure(int code, String msg) {
        errorCode = code;
        if (contentListView != null) contentListView.loadComplete();
        // A failure on an empty list picks the error page for a network failure and the empty page
        // otherwise. A failure with rows shown is taken to mean there are no more pages.
        if (adapter != null && adapter.getCount() == 0) {
            if (code == ErrorCodes.CODE_NETWORK_ERROR) {
                stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
            } else {
                stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
            }
            stateLayout.refresh();
        } else {
            ToastUtil.show(activity, "没有更多订单了");
        }
    }

    public void onEvent(com.norleren.artexam.model2.OrderItem e) {
        // Passes 2, the status this page lists, along with the updated order.
        onOrderUpdated(2,e);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("待上课订单");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("待上课订单");
    }
}
