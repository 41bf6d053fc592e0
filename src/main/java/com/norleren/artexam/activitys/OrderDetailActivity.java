/*
 * Shows one order fetched from the server and lets the user act on it according to its status.
 * onCreate reads the order id from the intent and the token from the application, then loadOrder
 * requests the order. Only after it arrives are the views built, filled and wired, in that order,
 * because each step reads fields the previous one set. The status code cached by updateStatusUi
 * decides which footer actions are shown and what onClick does: pay or cancel for 0, refund or
 * comment for 2 and 9. Refund, cancel and per-course payment calls change the shared order and
 * course objects in place, refresh the adapter and post an EventBus event carrying the updated
 * order.
 */
package com.norleren.artexam.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import de.greenrobot.event.EventBus;
import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.OrderClassAdapter;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.NullCheckStringHandler;
import com.norleren.artexam.callback2.TeacherHandler;
import com.norleren.artexam.model.OrderClassInfo;
import com.norleren.artexam.model.OrderItem;
import com.norleren.artexam.util.AppUtils;
import com.norleren.artexam.util.TimeFormatUtils;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.RefundDialog;
import com.norleren.artexam.views.RoundImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

public class OrderDetailActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = "OrderDetailActivity";

	private Activity activity;
	private DataCenter api;
	private ListView listView;

	private TextView statusView, teacherNameView, phoneView, teachTypeView,
			addressView, classNameView, progressView, totalView, amountView,
			classNumView, dateView, orderIdView, refundView, commentView;

	private LinearLayout footerLayout;
	private RoundImageView headerImageView;
	/**
	 * params is passed unchanged to the order GET; refundParams is rebuilt by each refund or
	 * cancel dialog and is read by requestRefund when the request is sent.
	 */
	private HashMap<String, String> params, refundParams;
	private ImageLoader imageLoader;
	private List<OrderClassInfo> courses;
	private OrderClassAdapter adapter;

	private String orderId, userId, teachType;
	private OrderItem order;
	/**
	 * Set by the refund dialog's choice and read in requestRefund to decide which new status each
	 * course gets.
	 */
	private boolean isFullRefund;
	/**
	 * Computed once by checkCourseStates from the course statuses (2 makes a course refundable, 3
	 * or 4 commentable) and never reset to false afterwards.
	 */
	private boolean hasRefundableCourse = false, hasCommentableCourse = false;
	/**
	 * Cached copy of the order status, so onClick can branch without reading the order again.
	 */
	private int status, pendingCount;
	private View classInfoTitleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		activity = this;
		imageLoader = ImageLoader.getInstance();
		EventBus.getDefault().register(this);
		api = DataCenter.getInstance(this);
		orderId = getIntent().getStringExtra("order_id");
		userId = ArtexamApplication.getInstance().token;
		// The order is requested only when both the order id and the token are non-empty;
		// otherwise the screen keeps its empty layout and nothing is wired.
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(userId)) {
			loadOrder(userId, orderId);
		}

	}

	private void loadOrder(String userId, String orderId) {
		// Builds a URL of the form USERS_URL/<token>/orders/<orderId>.
		String url = ApiUrls.USERS_URL + "/" + userId + "/orders/" + orderId;
		HttpUtils.getInstance().get(url, params,
				new TeacherHandler(new DataCallback<OrderItem>() {
					@Override
					public void onSuccess(OrderItem orderItem) {
						order = orderItem;
						// A null order or a failed request closes the activity, so the view setup
						// below never runs without an order.
						if (orderItem == null) {
							finish();
							return;
						}
						// initViews must run first because it assigns courses and adapter, which
						// checkCourseStates and updateStatusUi inside bindOrderInfo depend on.
						initViews();
						bindOrderInfo();
						bindListeners();
					}

					@Override
					public void onFailure(int error, String msg) {
						ToastUtil.show(activity, msg);
						finish();
					}
				}));
	}

	private void initViews() {
		TextView tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		tv_title_center.setText("订单详情");
		listView = (ListView) findViewById(R.id.lv_order_course);

		View headerView = View
				.inflate(activity, R.layout.layout_order_detail, null);
		// Header and footer are added as non-selectable rows; the header moves every course row
		// down by one position, which onItemClick corrects for.
		listView.addHeaderView(headerView, null, false);
		View footerView = View
				.inflate(activity, R.layout.layout_order_number, null);
		listView.addFooterView(footerView, null, false);

		classInfoTitleView = headerView.findViewById(R.id.tv_classinfo_title);
		statusView = (TextView) headerView
				.findViewById(R.id.tv_order_detail_status);
		teacherNameView = (TextView) headerView
				.findViewById(R.id.tv_order_teacher_name);
		headerImageView = (RoundImageView) headerView
				.findViewById(R.id.rv_header);
		phoneView = (TextView) headerView.findViewById(R.id.tv_phone);
		teachTypeView = (TextView) headerView.findViewById(R.id.tv_teach_type);
		classNameView = (TextView) headerView.findViewById(R.id.tv_class_name);
		addressView = (TextView) headerView.findViewById(R.id.tv_teach_add);
		progressView = (TextView) headerView.findViewById(R.id.tv_class_progress);
		totalView = (TextView) headerView.findViewById(R.id.tv_total);
		amountView = (TextView) headerView.findViewById(R.id.tv_order_amount);
		classNumView = (TextView) headerView.findViewById(R.id.tv_class_num);
		dateView = (TextView) footerView.findViewById(R.id.tv_order_date);
		orderIdView = (TextView) footerView.findViewById(R.id.tv_order_id);
		footerLayout = (LinearLayout) footerView
				.findViewById(R.id.ll_order_footer);
		refundView = (TextView) footerView.findViewById(R.id.tv_order_refund);
		commentView = (TextView) footerView.findViewById(R.id.tv_comment);
		// The course objects held here are the ones whose statuses later code changes in place
		// before calling notifyDataSetChanged.
		courses = order.getClassinfos();
		adapter = new OrderClassAdapter(this, order);
		adapter.appendItems(courses);
		listView.setAdapter(adapter);
	}

	private void bindListeners() {
		refundView.setOnClickListener(this);
		commentView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	private void bindOrderInfo() {
		if (order != null) {
			checkCourseStates();
			updateStatusUi();
			teacherNameView.setText(order.getTeacherRealName());
			teachType = order.getTeachType();
			teachTypeView.setText(teachType);
			phoneView.setText("电话:4000000000转" + order.getRemark());
			// Only these two teaching types set the address line; any other value leaves it as the
			// layout defines it.
			if (teachType.equals("老师上门")) {
				addressView.setText("上课地址:双方自行协商");
			} else if (teachType.equals("学生上门")) {
				addressView.setText("上课地址:" + order.getTeachAddress());
			}
			classNameView.setText("课程信息:" + order.getSubjectName() + "("
					+ order.getClassName() + ")");
			imageLoader.displayImage(order.getTeacherHeadImg(), headerImageView);
			progressView.setText("¥" + order.getClassPrice());
			// Status 0 (unpaid) labels the amount as due; every other status labels it as paid.
			if (order.getStatus() == 0) {
				amountView.setText("应付款:¥" + order.getPayAmount());
			} else {
				amountView.setText("实付款:¥" + order.getPayAmount());
			}
			totalView.setText("¥" + order.getOrderAmount());
			classNumView.setText(order.getQuantity() + "节(" + order.getClassMin()
					+ "分钟)");
			orderIdView.setText("订单编号:" + order.getOrderId());
			dateView.setText("下单日期:"
					+ TimeFormatUtils.formatDate(Long.valueOf(order.getCtime())));
		}

	}

	private void updateStatusUi() {
		status = order.getStatus();
		// For cancelled (-1) and unpaid (0) orders the course list is emptied and its title and
		// footer hidden; case 0 then shows the footer again, so an unpaid order ends with a pay
		// button and a cancel button and no course rows.
		if (status == -1 || status == 0) {
			if (adapter != null) {
				adapter.clearItems();
			}
			classInfoTitleView.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
		}
		switch (status) {
		case -1:
			statusView.setText("已取消");
			break;
		case 0:
			statusView.setText("待支付");
			footerLayout.setVisibility(View.VISIBLE);
			commentView.setVisibility(View.VISIBLE);
			commentView.setText("立即支付");
			refundView.setText("取消订单");
			break;
		case 2:
			statusView.setText("课程进行中");
			// A running order always shows the footer, but the comment button only appears if at
			// least one course is commentable.
			showCourseActions();
			if (hasCommentableCourse) {
				commentView.setText("评价");
			} else {
				commentView.setVisibility(View.GONE);
			}
			break;
		case 3:
			statusView.setText("已上课");
			showCourseActions();
			break;
		case 5:
			statusView.setText("退款中");
			footerLayout.setVisibility(View.GONE);
			break;
		case 7:
			statusView.setText("已退款");
			footerLayout.setVisibility(View.GONE);
			break;
		case 9:
			statusView.setText("已完成");
			showCourseActions();
			if (order.isComment()) {
				commentView.setText("追加评价");
			} else {
				commentView.setText("评价");
			}
			// Completed orders cannot be refunded from here; the comment label depends on whether
			// the order already has a comment.
			refundView.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}

	private void showCourseActions() {
		listView.setVisibility(View.VISIBLE);
		footerLayout.setVisibility(View.VISIBLE);
		commentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_phone:
			String phone = order.getRemark();
			if (!TextUtils.isEmpty(phone)) {
				AppUtils.callPhone(activity, "tel:" + phone);
			} else {
				ToastUtil.show(activity, "老师没有提供电话");
			}
			break;
		case R.id.tv_order_refund:
			// Status 0 cancels, 2 and 9 request a refund; clicks for any other status do nothing.
			if (status == 0) {
				showCancelDialog();
			} else if (status == 2 || status == 9) {
				showRefundDialog();
			}
			break;
		case R.id.tv_comment:
			if (status == 0) {
				WaitPayActivity.start(activity, order.getOrderId(),
						"" + order.getPayAmount(), order.getRemark());
			} else if (status == 2 || status == 9) {
				Intent i = new Intent(this, CommentActivity.class);
				i.putExtra("orderItem", order);
				startActivity(i);
			}
			break;
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * If some course is in status 2 the dialog offers a partial or a full refund; otherwise a
	 * plain confirmation always asks for a full refund. refundParams is recreated on each call, so
	 * an earlier choice is not carried over.
	 */
	private void showRefundDialog() {
		refundParams = new HashMap<String, String>();
		if (hasRefundableCourse) {
			final RefundDialog dialog = new RefundDialog(activity,
					R.style.dialog_style, R.layout.dialog_request_refund);
			dialog.setTitleText("确认退款");
			dialog.setOptions(new String[] { "只退待上课并确认课酬",
					"全部退款" }, -1, new RefundDialog.RefundChoiceListener() {
				@Override
				public void onSelected(int option) {
					if (option == 0) {
						refundParams.put("partial", "true");
						isFullRefund = false;
					} else if (option == 1) {
						refundParams.put("partial", "false");
						isFullRefund = true;
					}
				}
			});
			showDialogButtons(dialog);
		} else {
			final RefundDialog dialog = new RefundDialog(activity,
					R.style.dialog_style, R.layout.dialog_no_title);
			dialog.setMessageText("确定申请退款吗?");
			refundParams.put("partial", "false");
			isFullRefund = true;
			showDialogButtons(dialog);
		}
	}

	/**
	 * Confirm sends the refund and closes the dialog; cancel only closes it.
	 */
	private void showDialogButtons(final RefundDialog dialog) {
		dialog.setConfirmButton("确认退款", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestRefund();
				dialog.dismiss();

			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void checkCourseStates() {
		for (int i = 0; i < courses.size(); i++) {
			OrderClassInfo orderClassInfo = courses.get(i);
			if (orderClassInfo.getClassStatus() == 2) {
				hasRefundableCourse = true;
			}
			if (orderClassInfo.getClassStatus() == 3
					|| orderClassInfo.getClassStatus() == 4) {
				hasCommentableCourse = true;
			}
		}
	}

	private boolean allCoursesFinished() {
		// Returns false at the first course still in status 1 or 2; an empty list returns true.
		boolean allFinished = true;
		for (int i = 0; i < courses.size(); i++) {
			OrderClassInfo orderClassInfo = courses.get(i);
			int classStatus = orderClassInfo.getClassStatus();
			if (classStatus == 1 || classStatus == 2) {
				allFinished = false;
				break;
			}
		}
		return allFinished;
	}

	private void requestRefund() {
		api.putClassRefund(order.getOrderId(), refundParams,
				new BaseResponseHandler(null) {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers, byte[] response) {
						super.onSuccess(statusCode, headers, response);
						// code is filled in by BaseResponseHandler during super.onSuccess; a
						// non-zero code is routed to onFailure so the user sees the failure toast.
						if (code != 0) {
							onFailure(statusCode, headers, response, null);
							return;
						}
						// Full refund maps status 1 to 5 and 2 to 6; partial maps 1 to 5 and 2 to
						// 3, and other statuses stay as they are. Example: courses [1, 2, 3] after
						// a partial refund become [5, 3, 3].
						for (int i = 0; i < courses.size(); i++) {
							OrderClassInfo orderClassInfo = courses.get(i);
							int classStatus = orderClassInfo.getClassStatus();
							if (isFullRefund) {
								if (classStatus == 1) {
									orderClassInfo.setClassStatus(5);
								} else if (classStatus == 2) {
									orderClassInfo.setClassStatus(6);
								}
								statusView.setText("退款中");
							} else {
								if (classStatus == 1) {
									orderClassInfo.setClassStatus(5);
								} else if (classStatus == 2) {
									orderClassInfo.setClassStatus(3);
								}
							}
						}
						footerLayout.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
						// The order is marked 5 and broadcast for both full and partial refunds.
						updateOrderStatus(5);
					}

					@Override
					public void onFailure(int statusCode,
							Header[] headers, byte[] errorResponse,
							Throwable e) {
						super.onFailure(statusCode, headers, errorResponse, e);
						ToastUtil.show(activity, "退款失败，请稍后重试！");
					}
				});
	}

	private void showCancelDialog() {
		final RefundDialog dialog = new RefundDialog(activity,
				R.style.dialog_style, R.layout.dialog_no_title);
		dialog.setMessageText("确定要取消该订单吗？");
		dialog.setConfirmButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = ApiUrls.USERS_URL + "/"
						+ order.getOrderId() + "/orders";
				refundParams = new HashMap<String, String>();
				// Status -1 asks the server to cancel the order.
				refundParams.put("status", "-1");
				HttpUtils.getInstance().put(
						url,
						refundParams,
						new NullCheckStringHandler(
								new DataCallback<String>() {
									@Override
									public void onSuccess(String response) {
										// The cancelled status is posted before the activity
										// closes, so subscribers see it.
										updateOrderStatus(-1);
										finish();
									}

									@Override
									public void onFailure(int error, String msg) {
										ToastUtil.show(activity, "由于"
												+ msg + ",取消订单失败！");
									}
								}));
				dialog.dismiss();
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void updateOrderStatus(int status) {
		com.norleren.artexam.model2.OrderItem event = new com.norleren.artexam.model2.OrderItem();
		// Writes the new status into the shared order, then wraps it in an event object so other
		// EventBus subscribers receive the same order.
		order.setStatus(status);

		event.order = order;
		EventBus.getDefault().post(event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting one skips the header row: tapping the first course gives position 1 and
		// index 0. Only courses in status 2 open the payment dialog.
		int classStatus = courses.get(position - 1).getClassStatus();
		if (classStatus == 2) {
			showPayCourseDialog(position - 1);
		}
	}

	private void showPayCourseDialog(final int index) {
		final RefundDialog dialog = new RefundDialog(activity,
				R.style.dialog_style, R.layout.dialog_no_title);
		dialog.setMessageText("确定支付本次课程?");
		dialog.setConfirmButton("确定支付", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads from the order's class list, the same list initViews stored in courses.
				final OrderClassInfo orderClassInfo = order.getClassinfos().get(
						index);
				// The row is shown as paid at once, before the server answers.
				orderClassInfo.setClassStatus(3);
				adapter.notifyDataSetChanged();
				final String url = ApiUrls.USERS_URL + "/" + order.getOrderId()
						+ "/ordersClass";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("status", "3");
				params.put("no", orderClassInfo.getClassNo());
				HttpUtils.getInstance().put(url, params,
						new BaseResponseHandler(null) {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] response) {
								super.onSuccess(statusCode, headers, response);
								if (code == 0) {
									orderClassInfo.setClassStatus(3);
									adapter.notifyDataSetChanged();
									// When no course is left in status 1 or 2, the order is shown
									// as completed and status 9 is posted.
									if (allCoursesFinished()) {
										statusView.setText("已完成");
										updateOrderStatus(9);
									}
								} else {
									onFailure(statusCode, headers, response, null);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] errorResponse,
									Throwable e) {
								super.onFailure(statusCode, headers, errorResponse, e);
								// The row shown as paid before the answer goes back to awaiting payment.
								orderClassInfo.setClassStatus(2);
								adapter.notifyDataSetChanged();
								ToastUtil.show(activity, "支付失败，请重试！");

							}

						});
				dialog.dismiss();
			}
		});
		dialog.setCancelButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * EventBus of this package delivers events to methods named onEvent; only events named
	 * IS_COMMENTED replace the order and refresh the status UI, and the course flags are not
	 * recomputed.
	 */
	public void onEvent(com.norleren.artexam.model2.OrderItem event) {
		if (event.getName().equals(CommentActivity.IS_COMMENTED)) {
			order = event.getOrder();
			updateStatusUi();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking start here pairs with the end call in onPause under the same page name.
		MobclickAgent.onPageStart("订单详情");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单详情");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the EventBus register(this) call in onCreate.
		EventBus.getDefault().unregister(this);
	}

}
