/*
 * Shows a teacher's expert comments in a scrolling list, paged 5 at a time. onAttach reads the
 * teacher id from the host activity and builds the reused params map, the adapter and the handler.
 * loadComments fills the params, sets a loading flag and requests comments; onSuccess and
 * onFailure clear that flag. onScroll records where the visible rows end, and onScrollStateChanged
 * uses that position to fetch the next page when the list comes to rest at its bottom.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.TeacherEvaluationActivity;
import com.norleren.artexam.adapter.ProfessorRateAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.ExpertListHandler;
import com.norleren.artexam.model.ExpertComment;
import com.norleren.artexam.views.ScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教授评分
 */
public class ProfessorRateFragment
    extends Fragment
    implements AbsListView.OnScrollListener, DataCallback<List<ExpertComment>> {

  public static ProfessorRateFragment newInstance() {
    return new ProfessorRateFragment();
  }

  private Activity activity;
  private ScrollListView listView;
  private ProfessorRateAdapter adapter;
  private DataCenter dataManager;
  private Map<String, String> params;
  private ExpertListHandler loader;
  private RelativeLayout rootLayout;
  /**
   * Despite its name, this holds the index just past the last visible row, as stored by onScroll.
   */
  private int firstVisibleItem;
  /**
   * True while a request is out, so neither scrolling nor view recreation starts a second one.
   */
  private boolean loading;
  private String teacherId;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    params = new HashMap<>();
    this.activity = activity;
    dataManager = DataCenter.getInstance(activity);
    adapter = new ProfessorRateAdapter(activity);
    loader = new ExpertListHandler(this);
    // The host must be a TeacherEvaluationActivity, or this cast throws.
    teacherId = ((TeacherEvaluationActivity) this.getActivity()).getTeacherId();
  }

  private void loadComments(int from, int size) {
    // One map is reused for every request, so it is cleared before the teacher id and range are
    // put in.
    params.clear();
    params.put("teacher_id",teacherId);
    params.put("from", "" + from);
    params.put("size", "" + size);
    loading = true;
    dataManager.getExpertComments(params, loader);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_professor_rate, container, false);
    initViews(rootView);
    // The first page holds 5 comments, unless a recreated view finds them already. Later pages are
    // loaded from the scroll listener.
    if (adapter.getCount() == 0 && !loading) loadComments(0, 5);
    return rootView;
  }

  private void initViews(View view) {
    listView = (ScrollListView) view.findViewById(R.id.slv_comments);
    rootLayout = (RelativeLayout) view.findViewById(R.id.rl_parent);

    listView.setAdapter(adapter);
    listView.setOnScrollListener(this);
    listView.setFocusable(false);
  }

  @Override public void onSuccess(List<ExpertComment> data) {
    // 添加数据
    loading = false;
    // Each page is appended, so rows build up in the order the pages arrive.
    adapter.appendItems(data);
  }

  @Override public void onFailure(int error, String message) {
    // A failure only clears the flag, so the next idle scroll at the bottom asks for the same
    // range again.
    loading = false;
  }

  @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
    int count = adapter.getCount();
    // When scrolling stops with the last row visible, the next 5 comments are fetched, starting at
    // the current count, unless a page is still on its way.
    if (scrollState == SCROLL_STATE_IDLE && firstVisibleItem == count && !loading) {
      loadComments(adapter.getCount(), 5);
    }
  }

  @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // Example: with rows 3 to 7 visible (first 3, count 5) this stores 8; if 8 comments are
    // loaded, the next idle scroll state loads from 8.
    this.firstVisibleItem = firstVisibleItem + visibleItemCount;
  }
}
