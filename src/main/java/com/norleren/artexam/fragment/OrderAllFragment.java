/*
 * Lists orders in a paged list built on state inherited from BaseOrderFragment: query parameters,
 * data center, adapter, held order list and loading pager. Both loadData and onLoadMore go through
 * loadPage, which rebuilds the query and hands it with the inherited dataSource to the data
 * center. onSuccess and onFailure update the held list, the pager state and the list's load-more
 * state. onEvent applies an incoming order update to the held list and redraws it.
 */
package com.norleren.artexam.fragment;

import com.norleren.artexam.adapter.OrderAdapter;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadingPager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 全部订单
 */
public class OrderAllFragment extends BaseOrderFragment {
  private static final String TAG = "OrderAllFragment";

  public static OrderAllFragment newInstance() {
    return new OrderAllFragment();
  }


  @Override protected void onPageChanged(int from, int size) {
    // The status filter is sent as an empty string here; the from and size arguments are not used.
    queryParams.put("status", "");
  }

  @Override protected void loadData() {
    if (adapter == null) {
      adapter = new OrderAdapter(activity);
    }

    // Both branches fetch the first 10 orders from index 0; the else branch first clears the rows
    // already shown, so the reload replaces them.
    if (adapter != null && adapter.getCount() <= 0) {
      loadPage(0, 10);
    } else {
      adapter.clearItems();
      loadPage(0, 10);
    }
  }

  protected void loadPage(int from, int size) {
    // The map is cleared first so nothing from an earlier page carries over; onPageChanged then
    // adds the status, and the range goes in last.
    queryParams.clear();
    onPageChanged(from, size);
    queryParams.put("from", "" + from);
    queryParams.put("size", "" + size);
    dataManager.getOrders(queryParams, dataSource);
  }

  @Override public void onLoadMore() {
     // The next page starts at the current row count and holds 5; with 10 rows shown it asks for
     // from=10, size=5.
     loadPage(adapter.getCount(), 5);
    adapter.notifyDataSetChanged();
  }

  @Override protected void initAdapter() {
    adapter = new OrderAdapter(activity);

  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  @Override public void onSuccess(List<OrderItem> data) {
    // Data is added to the held list only when rows are already shown; otherwise it becomes the
    // held list, so a fresh load keeps no old orders.
    if (orders != null && adapter.getCount() > 0) orders.addAll(data); else orders = data;
    stateLayout.retry();
    adapter.appendItems(data);
    if (contentListView != null) contentListView.onLoadMoreComplete();
  }

  @Override public void onFailure(int err, String message) {
    errorCode = err;
    if (contentListView != null) contentListView.onLoadMoreComplete();
    // With nothing shown, a network error shows the error page and any other failure the empty
    // page; with rows already shown, a failure is taken as the end of the list and only a toast
    // appears.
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
    int status = item.order.getStatus();

    for (int i = 0; orders != null && i < orders.size(); i++) {
      // Orders are matched by id; status -1 removes the order, and if none remain the pager
      // switches to its empty state.
      if (item.order.getOrderId().equals(orders.get(i).getOrderId())) {
        // 移除该订单
        if (status == -1) {
          orders.remove(i);
          if (orders != null && orders.size() > 0) {
            adapter.replaceItems(orders);

          } else {
            stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
            stateLayout.refresh();
          }
        } else {
          OrderItem order = orders.get(i);

          // An update named is_commented only marks the order as commented; any other name copies
          // the new status onto it.
          if (item.getName().equals("is_commented")) {
            order.setIsComment(true);
          } else {
            order.setStatus(status);
          }
          adapter.replaceItems(orders);
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("全部订单");
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("全部订单");
  }
}
