/*
 * Lets the user pick a teaching mode (the student travels or the teacher travels), a lesson length
 * of 45 or 60 minutes, and either a lesson count or one of the lesson packages returned by the
 * server, then posts an order and moves to the payment-wait screen. onCreate binds the views,
 * reads the intent map of teacher data, derives the price table, and fires the package request
 * whose callback fills the package list. Every choice funnels into updatePayAmount, which
 * recomputes payAmountText from unitPrice and either the typed count or the checked package.
 * buildOrderParams later reads that text, the price labels and the selection fields to build the
 * order.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.OrderIdHandler;
import com.norleren.artexam.callback2.ScoreListHandler;
import com.norleren.artexam.model.SearchCriteria;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.ClassPackageView;
import com.norleren.artexam.views.ClassPackageView.OnItemCheckedListener;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * desc   : 挑选课程并购买
 */
public class PurchaseActivity extends SwipeBackActivity implements
		OnClickListener, OnItemCheckedListener {
	private static final String TAG = "PurchaseActivity";

	private TextView tv_teacher_name;
	private TextView tv_class_name;
	private TextView tv_address_tip;
	private TextView tv_teach_address;
	private TextView tv_45_price;
	private TextView tv_60_price;
	private TextView tv_pay_amount;
	private TextView tv_teacher_type;
	private TextView tv_student_type;

	private EditText et_number;
	private CheckBox cb_customer;

	private LinearLayout ll_class_package;

	private int course_type; // 课程类型

	private Map<String, String> extraInfo;

	private Map<String, String> intentMap; // intent 传输过来的 map

	private Map<String, String> orderParams; // 生成订单的参数

	/**
	 * Holds one of the two Chinese mode labels; it picks the "stu" or "teach" price keys and is
	 * sent unchanged as teach_type.
	 */
	private String selectedType = "学生上门"; // 默认选择的授课方式

	/**
	 * Indexes classPackageViews; -1 means the count typed in et_number is used instead of a
	 * package.
	 */
	private int selectedPackageIndex = -1; // 选择的套餐索引, -1 表示一般课程

	/**
	 * A code, not minutes: 1 selects the 45-minute price and 2 the 60-minute price.
	 */
	private int selectedMinutes = 1; // 默认是 45 分钟: 1,60 分钟: 2

	/**
	 * Keyed stu45, stu60, teach45 and teach60; a pair of keys exists only when the intent map
	 * carried the matching mode.
	 */
	private Map<String, Double> prices; // 所有价格

	private DecimalFormat priceFormat; // 金额格式化

	/**
	 * Stays 0 when the intent offers neither mode, which makes every computed amount 0.00.
	 */
	private double unitPrice = 0; // 单节课价格

	/**
	 * A two-decimal string such as "900.00", reused for the order's pay_amount and passed to
	 * WaitPayActivity.
	 */
	private String payAmountText; // 支付金额

	private DataCenter api;

	private BaseResponseHandler payRequest;
	private BaseResponseHandler packageRequest;

	private List<ClassPackageView> classPackageViews; // 套餐列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_purchase);

		priceFormat = new DecimalFormat("0.00"); // 金额格式化,保留两位小数

		// Must run before initData, because showTeacherInfo writes into these views and
		// updatePayAmount reads et_number.
		bindViews(); // 初始化 views

		initData(); // 初始化数据

		bindListeners(); // 初始化事件

		// The handler is created here so that requestClassPackages below passes a non-null
		// callback.
		setupPackageRequest();

		setupPayRequest();

		requestClassPackages();
	}

	/**
	 * 填充数据
	 */
	private void initData() {
		extraInfo = new HashMap<String, String>();

		intentMap = new HashMap<String, String>();
		orderParams = new HashMap<String, String>();
		prices = new HashMap<String, Double>();

		Intent intent = getIntent();
		api = DataCenter.getInstance(this);
		classPackageViews = new ArrayList<ClassPackageView>();
		course_type = intent.getIntExtra("type", 0);
		// Replaces the empty map created above; the extras come from the "map" key that
		// startWithMap puts.
		intentMap = (Map<String, String>) intent.getSerializableExtra("map");

		showTeacherInfo(intentMap); // 显示老师信息
	}

	/**
	 * 设置获取套餐请求回调处理
	 */
	private void setupPackageRequest() {
		packageRequest = new ScoreListHandler(
				new DataCallback<List<SearchCriteria>>() {

					@Override
					public void onSuccess(List<SearchCriteria> datas) {

						// Views are appended in data order, so position i in classPackageViews
						// matches the index given to bind, which selectedPackageIndex later uses.
						for (int i = 0; i < datas.size(); i++) {
							ClassPackageView view = new ClassPackageView(
									PurchaseActivity.this);
							// Titles are numbered from 1, so the third package becomes 课时套餐3.
							datas.get(i).setTitle("课时套餐" + (i + 1));
							view.bind(i, datas.get(i));
							view.setChangeListener(PurchaseActivity.this);
							view.registerClick();
							classPackageViews.add(view);
							ll_class_package.addView(view);
						}
					}

					@Override
					public void onFailure(int errorNo, String strMsg) {

					}
				});
	}

	/**
	 * 设置 购买请求回调处理
	 */
	private void setupPayRequest() {
		payRequest = new OrderIdHandler(new DataCallback<String>() {
			// The server's order id, the current payAmountText and the intent's ext_no go to the
			// wait-pay page, and this page then closes so the user does not come back to it.
			@Override
			public void onSuccess(String orderid) {
				// 下单成功,跳转到 等待付款页面
				WaitPayActivity.start(PurchaseActivity.this, orderid,
						payAmountText, intentMap.get("ext_no"));
				finish(); // 结束当前页面
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// Only error 4040 shows the server message; other failures leave the page silent.
				if (errorNo == 4040) {
					ToastUtil.show(PurchaseActivity.this, strMsg);
				}
			}
		});
	}

	/**
	 * 初始化 views
	 */
	private void bindViews() {
		ll_class_package = (LinearLayout) findViewById(R.id.ll_class_package); // 套餐容器

		tv_teacher_name = (TextView) findViewById(R.id.tv_teacher_name);
		tv_class_name = (TextView) findViewById(R.id.tv_class_name);
		tv_address_tip = (TextView) findViewById(R.id.tv_address_tip);
		tv_teach_address = (TextView) findViewById(R.id.tv_teach_address);

		tv_45_price = (TextView) findViewById(R.id.tv_45_price);
		tv_60_price = (TextView) findViewById(R.id.tv_60_price);
		tv_pay_amount = (TextView) findViewById(R.id.tv_pay_amount);
		tv_student_type = (TextView) findViewById(R.id.tv_student_type);
		tv_teacher_type = (TextView) findViewById(R.id.tv_teacher_type);

		et_number = (EditText) findViewById(R.id.et_number);
		cb_customer = (CheckBox) findViewById(R.id.cb_customer);
		cb_customer.setChecked(true); // 默认选择普通套餐

		((TextView) findViewById(R.id.tv_title_center)).setText("购买课程");
	}

	/**
	 * 显示老师信息
	 */
	private void showTeacherInfo(Map<String, String> map) {

		tv_teacher_name.setText(map.get("teacher_name"));
		tv_class_name.setText(map.get("subject_name") + "(" + map.get("class_name")
				+ ")");

		tv_teach_address.setText(map.get("teach_address"));

		// The mode labels double as map keys whose values are 45-minute prices as text.
		if (map.containsKey("学生上门")) { // 学生上门标签
			tv_student_type.setText("学生上门");
			// 计算新的价格 45分钟,和 60分钟 的学生和老师上门的价格
			double price = Double.parseDouble(map.get("学生上门"));
			// Each price is rounded to two decimals and parsed back. For example, 90 gives stu45 =
			// 90.0 and stu60 = 90/45*60 = 120.0, which is shown as "120.0元/60分钟".
			prices.put("stu45", Double.parseDouble(priceFormat.format(price))); // 45 分钟的价格
			prices.put("stu60", // 60分钟的价格
					Double.parseDouble(priceFormat.format(price / 45 * 60)));
			tv_45_price.setText(prices.get("stu45") + "元/45分钟");
			tv_60_price.setText(prices.get("stu60") + "元/60分钟");

			// 初始状态
			unitPrice = prices.get("stu45");
			tv_address_tip.setVisibility(View.GONE); // 隐藏学生上门提示
		} else {
			tv_student_type.setVisibility(View.GONE);
		}

		if (map.containsKey("老师上门")) { // 老师上门标签
			tv_teacher_type.setText("老师上门");
			// 计算新的价格 45分钟,和 60分钟 的学生和老师上门的价格
			double price = Double.parseDouble(map.get("老师上门"));
			prices.put("teach45", Double.parseDouble(priceFormat.format(price))); // 45 分钟的价格
			prices.put("teach60", // 60分钟的价格
					Double.parseDouble(priceFormat.format(price / 45 * 60)));

			// Zero here means no student-visit price was set, so teacher visit becomes the default
			// mode and its prices replace the labels.
			if (unitPrice == 0) { // 如果 初始价格为0
				selectedType = "老师上门"; // 仅支持老师上门时默认选中老师上门
				unitPrice = prices.get("teach45");
				tv_45_price.setText(prices.get("teach45") + "元/45分钟");
				tv_60_price.setText(prices.get("teach60") + "元/60分钟");

				String ranges = map.get("range");
				if (TextUtils.isEmpty(ranges)) {
					tv_teach_address.setVisibility(View.GONE);
				} else {
					tv_teach_address
							.setText(String
									.format("目前仅%s支持老师上门授课,若您不在老师的授课范围,拍课后需与老师进一步确认。",
											ranges));
				}
			}
		} else {
			tv_teacher_type.setVisibility(View.GONE);
		}

		// selectedPackageIndex is still -1 at this point, so the amount is unitPrice times the
		// count in et_number.
		updatePayAmount(); // 更新价格
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		findViewById(R.id.tv_gopapy).setOnClickListener(this);

		findViewById(R.id.iv_num_sub).setOnClickListener(this);
		findViewById(R.id.iv_num_add).setOnClickListener(this);
		tv_teacher_type.setOnClickListener(this);
		tv_student_type.setOnClickListener(this);
		tv_45_price.setOnClickListener(this);
		tv_60_price.setOnClickListener(this);
		
		cb_customer.setOnClickListener(new OnClickListener() {
			
			// The click may have toggled the box off; the code unchecks any chosen package,
			// returns to plain-count mode and forces the box back on.
			@Override
			public void onClick(View v) {
				// 如果当前选择的为 套餐
				if (selectedPackageIndex > -1 && selectedPackageIndex < classPackageViews.size()) {
					ClassPackageView packageView = classPackageViews.get(selectedPackageIndex);
					packageView.setChecked(false); // 取消勾中
				}
				
				selectedPackageIndex = -1; // 选择一般套餐
				cb_customer.setChecked(true);
				int quantity = Integer.parseInt(et_number.getText().toString().trim());
				updatePayAmount();
			}
		});
		
		et_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Also fires when updatePayAmount or changeQuantity set the text themselves, so
				// the amount is recomputed on every edit.
				if (s != null) {
					updatePayAmount(); // 更新金额
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 发送获取课时套餐的请求
	 */
	private void requestClassPackages() {
		Map<String, String> params = new HashMap<String, String>();
		// The server parameter is named teach_id, while the intent key is teacher_id.
		params.put("class_id", intentMap.get("class_id"));
		params.put("teach_id", intentMap.get("teacher_id"));

		api.getClassPackages(params, packageRequest);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		case R.id.tv_student_type: // 学生上门
			selectType(1); // 1 表示 学生上门
			break;

		case R.id.tv_teacher_type: // 老师上门
			selectType(2);
			break;

		case R.id.tv_45_price: // 45 分钟
			selectDuration(1); // 1 表示选择45分钟的课程
			break;

		case R.id.tv_60_price: // 60 分钟
			selectDuration(2); // 2 表示选择 60分钟的课程
			break;

		case R.id.iv_num_sub: // 减
			changeQuantity(-1); // 减购买数量
			break;

		case R.id.iv_num_add: // 加
			changeQuantity(1); // 增加购买数量
			break;

		case R.id.tv_gopapy: // 去支付
			submitOrder();
			break;

		case R.id.iv_title_left: // 返回
			finish();
			break;
		}
	}

	/**
	 * 选择类型: 1. 学生上门 2. 老师上门
	 */
	private void selectType(int type) {
		// Expects the price keys for the chosen mode to exist. It swaps the button backgrounds,
		// sets the address text, redraws both price labels and resets the length through
		// selectDuration(1).
		double price45 = 0;
		double price60 = 0;
		if (type == 1) { // 学生上门
			selectedType = "学生上门";
			price45 = prices.get("stu45");
			price60 = prices.get("stu60");
			tv_student_type.setBackgroundResource(R.drawable.send_code_normal);
			tv_teacher_type
					.setBackgroundResource(R.drawable.shape_dedede_hollow);
			tv_teach_address.setVisibility(View.VISIBLE);
			tv_teach_address.setText(intentMap.get("teach_address"));
			tv_address_tip.setVisibility(View.GONE);
		} else if (type == 2) { // 老师上门
			selectedType = "老师上门";
			price45 = prices.get("teach45");
			price60 = prices.get("teach60");
			tv_student_type
					.setBackgroundResource(R.drawable.shape_dedede_hollow);
			tv_teacher_type.setBackgroundResource(R.drawable.send_code_normal);
			String ranges = intentMap.get("range");
			if (TextUtils.isEmpty(ranges)) {
				tv_teach_address.setVisibility(View.GONE);
			} else {
				tv_teach_address.setText(String.format(
						"目前仅%s支持老师上门授课,若您不在老师的授课范围,拍课后需与老师进一步确认。", ranges));
			}

			tv_address_tip.setVisibility(View.VISIBLE);
		}

		tv_45_price.setText(price45 + "元/45分钟");
		tv_60_price.setText(price60 + "元/60分钟");

		// Resetting to 45 minutes also refreshes unitPrice and the amount, because the labels just
		// changed.
		selectDuration(1); // 选择一个时长
	}

	/**
	 * 选择时长 1. 45分钟 2. 60 分钟
	 */
	private void selectDuration(int min) {
		// Builds the price key from the mode prefix and the length; teacher visit with 60 minutes
		// gives "teach60".
		StringBuffer priceKey = new StringBuffer();

		if ("学生上门".equals(selectedType)) {
			priceKey.append("stu");
		} else {
			priceKey.append("teach");
		}

		if (min == 1) { // 45分钟
			selectedMinutes = 1;
			tv_45_price.setBackgroundResource(R.drawable.send_code_normal);
			tv_60_price.setBackgroundResource(R.drawable.shape_dedede_hollow);

			priceKey.append("45");
		} else { // 60 分钟
			selectedMinutes = 2;
			tv_45_price.setBackgroundResource(R.drawable.shape_dedede_hollow);
			tv_60_price.setBackgroundResource(R.drawable.send_code_normal);
			priceKey.append("60");
		}

		unitPrice = prices.get(priceKey.toString());
		updatePayAmount(); // 更新价格
	}

	/**
	 * 改变选择的数量
	 */
	private void changeQuantity(int change) {
		int quantity = Integer.parseInt(et_number.getText().toString().trim());
		if (change == -1) { // 减
			// The minus button never takes the count below 1.
			if (quantity == 1)
				return;
			quantity--;
		} else if (change == 1) {// 加
			quantity++;
		}

		// Setting the text already triggers updatePayAmount through the watcher; the explicit call
		// repeats it.
		et_number.setText("" + quantity);
		updatePayAmount(); // 更新金额
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// The parameters are rebuilt from the current UI state right before each post.
		buildOrderParams(); // 构造订单参数
		api.postOrderList(orderParams, payRequest); // 提交订单
	}

	/**
	 * 构造订单参数
	 */
	private void buildOrderParams() {
		// Cleared so that no key from an earlier attempt survives.
		orderParams.clear();

		orderParams.put("teach_type", selectedType);
		orderParams.put("teacher_id", intentMap.get("teacher_id"));
		orderParams.put("student_id", ArtexamApplication.getInstance().token);
		orderParams.put("subject_name", intentMap.get("subject_name"));
		orderParams.put("class_name", intentMap.get("class_name"));
		orderParams.put("teach_address", tv_teach_address.getText().toString()
				.trim());

		// For a package, the quantity is its getType() value rather than the typed count.
		if (selectedPackageIndex == -1) { // 选择一般课程
			String quantityText = et_number.getText().toString().trim();
			orderParams.put("quantity", quantityText);
		} else { // 选择套餐
			ClassPackageView classPackageView = classPackageViews
					.get(selectedPackageIndex);
			SearchCriteria classPackage = classPackageView.getClassPackage();
			orderParams.put("quantity", classPackage.getType()); // 套餐数量
		}

		String priceText;
		if (selectedMinutes == 1) { // 45 分钟
			orderParams.put("class_min", "45");
			priceText = tv_45_price.getText().toString().trim();
			// The number is cut from the visible label, so "120.0元/60分钟" gives "120.0".
			priceText = priceText.substring(0, priceText.indexOf("元/45分钟"));
		} else {
			orderParams.put("class_min", "60");
			priceText = tv_60_price.getText().toString().trim();
			priceText = priceText.substring(0, priceText.indexOf("元/60分钟"));
		}

		// Amounts are sent as whole hundredths, truncated by the int cast: 120.0 gives "12000" and
		// "900.00" gives "90000".
		orderParams.put("class_price",
				(int) (Double.parseDouble(priceText) * 100) + "");
		orderParams.put("pay_amount",
				(int) (Double.parseDouble(payAmountText) * 100) + "");
	}

	/**
	 * 跳转到指定页面
	 */
	public static void startWithObjects(Context context, int type,
			Object classObj, Object obj, Class<?> returnType) {

		// Both objects are cast to Serializable, so either one that does not implement it throws
		// ClassCastException; the activity started is whatever returnType names.
		Intent intent = new Intent(context, returnType);
		intent.putExtra("type", type);
		intent.putExtra("classObj", (Serializable) classObj);
		intent.putExtra("obj", (Serializable) obj);
		context.startActivity(intent);
	}

	/**
	 * 跳转到指定页面
	 */
	public static void startWithMap(Context context, int type,
			HashMap<String, String> map, Class<?> returnType) {

		// Puts the keys "type" and "map" that initData reads when returnType is this activity.
		Intent intent = new Intent(context, returnType);
		intent.putExtra("type", type);
		intent.putExtra("map", map);
		context.startActivity(intent);
	}

	/**
	 * Clears the plain-count checkbox and every other package view, then sets the new index and
	 * reprices; the chosen view's own check state is left to the view.
	 */
	@Override
	public void onItemChecked(int poistion) {
		cb_customer.setChecked(false);

		int size = classPackageViews.size();
		for (int i = 0; i < size; i++) {
			ClassPackageView packageView = classPackageViews.get(i);

			if (poistion != i) { // 取消其他套餐的勾选
				packageView.setChecked(false);
			}
		}

		selectedPackageIndex = poistion; // 刷新当前选中
		updatePayAmount();
	}

	/**
	 * 更新支付金额
	 */
	private void updatePayAmount() {
		if (selectedPackageIndex == -1) { // 选择了一般课程

			// An emptied field is reset to "1"; that setText re-enters this method through the
			// watcher before the parse below runs.
			if (TextUtils.isEmpty(et_number.getText().toString().trim())) {
				et_number.setText("1");
			}

			int quantity = Integer.parseInt(et_number.getText().toString()
					.trim());

			payAmountText = priceFormat.format(unitPrice * quantity);
		} else {
			ClassPackageView classPackageView = classPackageViews
					.get(selectedPackageIndex);
			SearchCriteria classPackage = classPackageView.getClassPackage();

			// The package amount is unitPrice times getType() times getYear(), divided by 100; for
			// example 100.0 * 10 * 90 / 100 = 900.00.
			payAmountText = priceFormat.format(unitPrice
					* Integer.parseInt(classPackage.getType())
					* Integer.parseInt(classPackage.getYear()) / 100);
		}

		tv_pay_amount.setText("应付款：" + payAmountText + "元");
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one in onPause so that the analytics start and end calls
		// pair up.
		MobclickAgent.onPageStart("购买课程");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购买课程");
		MobclickAgent.onPause(this);
	}
}
