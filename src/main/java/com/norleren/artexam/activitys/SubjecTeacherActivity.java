/*
 * Lists the teachers of one subject page by page, using the id and name from the serialized "info"
 * extra. onCreate builds the adapter and a TeacherPageHandler that reports back to this activity,
 * reads the subject, and sets up a LoadingPager that sends the first request for ten items. Each
 * success appends the page to the adapter. Scrolling to the end calls onLoadMore, which asks for
 * five more from the current item count. The pager picks its success, empty or error view from
 * teacherData and errorCode. These are the two fields that onSuccess and onFailure write.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.RecomTeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.TeacherPageHandler;
import com.norleren.artexam.model.StringTriple;
import com.norleren.artexam.model.RecomTeacher;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjecTeacherActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataCallback<Map<String, Object>>, LoadMoreListView.OnLoadMoreListener {
	/**
	 * Code of the last failure. While no teacher has been loaded, 1 selects the network-error view
	 * and any other value selects the empty view.
	 */
	private int errorCode;
	private Context context;
	private String subjectId;
	private String subjectName;
	private LoadingPager loadStateView;
	private FrameLayout container;
	private com.norleren.artexam.DataCenter dataManager;
	private BaseResponseHandler responseCallback;
	/**
	 * One map reused by every request; each call overwrites the same three keys "subject", "from"
	 * and "size".
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Last successful response. Once it is non-null, resolveState always answers SUCCESS.
	 */
	private Map<String, Object> teacherData;
	private RecomTeacherAdapter adapter;
	private LoadMoreListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_teacher);

		// Order matters: initData creates the map, adapter and handler; readIntent supplies
		// subjectId; initViews sets the title and finds the container; setupLoadingView adds the
		// pager and sends the first request.
		initData();
		readIntent();
		initViews();
		setupLoadingView();
		bindTitleListener();
	}

	private void initData() {
		context = this;
		requestParams = new HashMap<String, String>();
		dataManager = com.norleren.artexam.DataCenter.getInstance(this);
		adapter = new RecomTeacherAdapter(context);
		responseCallback = new TeacherPageHandler(this);
	}

	/**
	 * 读取传递的数据（科目数据）
	 */
	private void readIntent() {
		// Without an "info" extra, subjectId and subjectName stay null. The concatenation then writes
		// the text "null" into the title and the analytics page name.
		StringTriple subject = (StringTriple) getIntent().getSerializableExtra("info");
		if (subject != null) {
			subjectId = subject.getFirst();
			subjectName = subject.getSecond();
		}
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title_center);
		titleView.setText(subjectName + "老师列表");
		container = (FrameLayout) findViewById(R.id.fl_subject_teacher);

	}

	private void setupLoadingView() {
		View emptyView = View.inflate(context, R.layout.layout_loading_empty, null);
		TextView emptyTip = (TextView) emptyView.findViewById(R.id.tv_load_null);
		emptyTip.setText("没有符合条件的老师，请您更换条件重试。");
		View errorView = View.inflate(context, R.layout.layout_network_error, null);
		View loadingView = View.inflate(context, R.layout.layout_loading, null);
		// The success view, and with it listView, is created only through createSuccessView, so
		// listView stays null until the pager first shows that state.
		loadStateView = new LoadingPager(context, errorView, emptyView, loadingView) {

			@Override
			protected View createSuccessView() {
				View successView = View.inflate(context, R.layout.layout_art_exam_map_success,
						null);
				listView = (LoadMoreListView) successView.findViewById(R.id.lmlv_more_list);
				listView.setAdapter(adapter);
				bindListViewListeners();
				return successView;
			}

			// Traced: teacherData set gives SUCCESS. No data and an empty adapter give ERROR if
			// errorCode is 1, and EMPTY otherwise. Any other case gives EMPTY.
			@Override
			protected LoadingState resolveState() {
				LoadingState state = LoadingState.EMPTY;
				if (teacherData != null) {
					state = LoadingState.SUCCESS;
				} else if (adapter != null && adapter.getCount() <= 0) {
					if (errorCode == 1) {
						state = LoadingState.ERROR;
					} else {
						state = LoadingState.EMPTY;
					}
				} else {
					state = LoadingState.EMPTY;
				}

				return state;
			}
		};

		container.addView(loadStateView);
		// First page: items 0 to 9.
		requestTeachers(0, 10);
	}

	private void bindListViewListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
	}

	/**
	 * 设置标题栏点击事件监听器
	 */
	private void bindTitleListener() {
		View backButton = findViewById(R.id.iv_title_left);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Numbers go out as decimal strings; for example requestTeachers(10, 5) puts from="10" and
	 * size="5".
	 */
	private void requestTeachers(int from, int size) {
		requestParams.put("subject", subjectId);
		requestParams.put("from", from + "");
		requestParams.put("size", size + "");
		dataManager.search(requestParams, responseCallback);
	}

	@Override
	public void onSuccess(Map<String, Object> data) {
		// Stored before retry() so that resolveState finds data and chooses SUCCESS.
		this.teacherData = data;
		loadStateView.retry();
		adapter.appendItems((List) data.get("teachers"));
		listView.onLoadMoreComplete();
	}

	/**
	 * Before any teacher has loaded, a failure replaces the list with the error or empty view.
	 * Once items are shown, a failure is treated as the end of the list and only shows a toast.
	 */
	@Override
	public void onFailure(int errorCode, String errorString) {
		this.errorCode = errorCode;
		if (listView != null) listView.onLoadMoreComplete();
		if (adapter != null && adapter.getCount() == 0) {
			if (errorCode == 1) {
				loadStateView.setCurrentState(LoadingPager.LoadingState.ERROR);
			} else {
				loadStateView.setCurrentState(LoadingPager.LoadingState.EMPTY);
			}
			loadStateView.refresh();
		} else {
			ToastUtil.showToast(context, "没有更多老师了！");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecomTeacher info = adapter.getItem(position);
		TeacherDetailActivity.start(context, info.getUserId());
	}

	@Override
	public void onLoadMore() {
		// The offset is the count already shown. After the first ten the request is from=10,
		// size=5, and after that from=15.
		requestTeachers(adapter.getCount(), 5);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onResume() {
		super.onResume();
		// The page name is built from subjectName the same way as in onPause, so the two calls
		// match.
		MobclickAgent.onPageStart(subjectName + "老师列表");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(subjectName + "老师列表");
		MobclickAgent.onPause(this);
	}
}
