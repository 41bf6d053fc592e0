/*
 * Shows the current user's favourites in a list backed by TeacherAdapter. onCreate asks
 * DataCenter.getFavorites for them with empty params, and the ExamListHandler passes the outcome
 * back to this activity's onSuccess or onFailure. Tapping a row opens TeacherDetailActivity for a
 * result, and onActivityResult rebuilds the adapter's items without the rows whose getTeachTopic
 * value matches the id that comes back.
 */
package com.norleren.artexam.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.TeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.ExamListHandler;
import com.norleren.artexam.model.FavoriteInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏：当前用户收藏的老师。取消收藏后老师详情返回 RESULT_CODE 和 teacher_id，该行随之移除。
 */
public class FavoriteActivity extends SwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DataCallback<List<FavoriteInfo>> {

	/**
	 * Request code that lets onActivityResult tell the detail screen's answer apart from any other
	 * result.
	 */
	private static final int REQUEST_DETAIL = 1;
	private ListView listView;
	private TextView emptyView;
	private TeacherAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorite);

		((TextView) findViewById(R.id.tv_title_center)).setText("我的收藏");
		findViewById(R.id.iv_title_left).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.lv_favorite);
		emptyView = (TextView) findViewById(R.id.tv_empty);
		// Hidden until a load finishes, so the empty text does not appear while the request is
		// still running.
		emptyView.setVisibility(View.GONE);
		adapter = new TeacherAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		DataCenter.getInstance(this).getFavorites(new HashMap<String, String>(), new ExamListHandler(this));
	}

	@Override
	public void onSuccess(List<FavoriteInfo> favorites) {
		adapter.replaceItems(favorites);
		// The empty view is set only once data has arrived. With an empty list the ListView then
		// shows emptyView by itself.
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onFailure(int errorCode, String errorMsg) {
		// 空列表也以失败返回，此时显示空视图
		listView.setEmptyView(emptyView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TeacherDetailActivity.class);
		// The row's getTeachTopic value is sent as the teacher id, and onActivityResult compares
		// rows against that same value.
		intent.putExtra("teacher_id", adapter.getItem(position).getTeachTopic());
		startActivityForResult(intent, REQUEST_DETAIL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Another request, another resultCode or missing data leaves the list as it is.
		if (requestCode == REQUEST_DETAIL && resultCode == TeacherDetailActivity.RESULT_CODE && data != null) {
			String teacherId = data.getStringExtra("teacher_id");
			List<FavoriteInfo> remaining = new ArrayList<FavoriteInfo>();
			// Keeps every row whose id differs. If several rows share the returned id, all of them
			// are dropped; if none match, the list is rebuilt unchanged.
			for (int i = 0; i < adapter.getCount(); i++) {
				if (!adapter.getItem(i).getTeachTopic().equals(teacherId)) {
					remaining.add(adapter.getItem(i));
				}
			}
			adapter.setItems(remaining, true);
		}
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
}
