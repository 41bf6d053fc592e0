/*
 * Lists comments on one teacher five at a time and loads the next five when scrolling stops with
 * the last row in view. The teacher id comes from the host activity, which must be a
 * TeacherEvaluationActivity or the cast in onAttach fails. The loading flag is set when a request
 * is sent and cleared in both callbacks, so no second page is requested while one is pending.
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

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.TeacherEvaluationActivity;
import com.norleren.artexam.adapter.UserRateAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.RecordListHandler;
import com.norleren.artexam.model.Comments;
import com.norleren.artexam.views.ProgressWheel;
import com.norleren.artexam.views.ScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherCommentFragment extends Fragment implements AbsListView.OnScrollListener, DataCallback<List<Comments>> {
    private UserRateAdapter adapter;
    private RecordListHandler loader;
    private ScrollListView listView;
    private DataCenter apiClient;
    private ProgressWheel progressWheel;

    private Map<String, String> params;
    private int lastVisibleItem;
    private boolean loading;
    private String teacherId;
    private RelativeLayout container;

    public static TeacherCommentFragment newInstance() {
        return new TeacherCommentFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        params = new HashMap<>();
        apiClient = DataCenter.getInstance(activity);
        adapter = new UserRateAdapter(activity);
        loader = new RecordListHandler(this);
        // getActivity returns the activity just attached; the cast throws ClassCastException for
        // any other host.
        teacherId = ((TeacherEvaluationActivity)getActivity()).getTeacherId();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_professor_rate, container, false);
        bindViews(view);
        // The adapter is made in onAttach, so a view rebuilt while the fragment stays attached
        // keeps its rows and does not load them again.
        if (adapter.getCount() == 0 && !loading) loadComments(0, 5);
        return view;
    }

    private void bindViews(View view) {
        listView = (ScrollListView) view.findViewById(R.id.slv_comments);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        listView.setFocusable(false);
    }

    private void loadComments(int from, int size) {
        // Cleared on each call, so every request carries only these four keys.
        params.clear();
        params.put("teacher_id", teacherId);
        params.put("user_id", ArtexamApplication.getInstance().token);
        params.put("size", String.valueOf(size));
        params.put("from", String.valueOf(from));
        loading = true;
        apiClient.getComments(params, loader);
    }

    @Override
    public void onSuccess(List<Comments> comments) {
        loading = false;
        this.adapter.appendItems(comments);
    }

    @Override
    public void onFailure(int code, String msg) {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int size = adapter.getCount();
        // lastVisibleItem is one past the last visible index, so it equals the row count when the
        // last row shows. With 10 rows, 3 as the first visible and 7 visible, 3 + 7 = 10 matches,
        // and an idle scroll loads from 10.
        if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem == size && !loading) {
            loadComments(adapter.getCount(), 5);
        }
    }
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.lastVisibleItem = firstVisibleItem + visibleItemCount;
    }
}
