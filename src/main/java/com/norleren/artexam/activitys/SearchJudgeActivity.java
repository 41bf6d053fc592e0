/*
 * Lists judges for the university passed in the intent, filtered by a department and profession
 * picked in a popup. Every request goes through getProfessors with one shared params map and one
 * CourseListHandler. The university is set once, and from, size, department and profession change
 * per request. A success stores the page, asks the LoadingPager to re-resolve and appends the
 * rows. resolveState reads the same judges, errorCode and adapter to choose the loading, error,
 * empty or success view. Reaching the end of the list asks for the next page, starting at the
 * adapter's current row count.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ProfessorAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.callback2.CourseListHandler;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.norleren.artexam.views.ProfessionPopView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchJudgeActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView
        .OnItemClickListener, LoadMoreListView.OnLoadMoreListener {
    private static final String TAG = SearchJudgeActivity.class.getSimpleName();
    private ImageView backButton;
    private TextView professionSelectView;
    private FrameLayout contentContainer;
    private ProfessionPopView professionPicker;
    private Context context;
    private LoadMoreListView judgeList;
    /**
     * Holds only the most recent page returned, not every row shown; resolveState uses it to tell
     * whether that page had rows.
     */
    private List<RecordDetail> judges;
    private DataCenter apiClient;
    private LoadingPager stateLayout;
    private TextView titleView;
    private HashMap<String, String> params;
    private CourseListHandler judgeCallback;
    /**
     * Last failure code; 1 means show the error page rather than the empty page when no rows are
     * shown.
     */
    private int errorCode;
    private ProfessorAdapter judgeAdapter;
    private ExamDetail university;
    private String universityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_judge);
        initData();
        initViews();
        initTitle();
        initJudgeCallback();
        bindListeners();
        // The first page asks for 10 rows from offset 0; later load-more pages ask for 5.
        loadPage(0, 10);
    }

    private void initData() {
        context = this;
        params = new HashMap<>();
        apiClient = DataCenter.getInstance(context);
        this.judgeAdapter = new ProfessorAdapter(this);
        // The "university" extra must be present, since its code is read right away.
        university = (ExamDetail) getIntent().getSerializableExtra("university");
        // The map is never cleared, so the university code goes with every request, including
        // filter and load-more requests.
        params.put("university", university.getCode());
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title_center);
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        professionSelectView = (TextView) findViewById(R.id.tv_profession_select);
        contentContainer = (FrameLayout) findViewById(R.id.fl_search_judge_content);
        professionPicker = new ProfessionPopView(this, professionSelectView);
        initStateLayout();
    }

    private void initTitle() {
        universityName = university.getCode();
        titleView.setText(universityName + "-找评委");
        // The picker's department choices come from the university's modules.
        professionPicker.setDepartments(university.getModules());
    }

    private void initStateLayout() {
        View errorView = View.inflate(this, R.layout.layout_network_error, null);
        View loadingView = View.inflate(this, R.layout.layout_loading, null);
        View emptyView = View.inflate(this, R.layout.layout_loading_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_load_null);
        textView.setText("没有符合条件的老师,请您换个条件试试。");
        stateLayout = new LoadingPager(this, errorView, emptyView, loadingView) {

            @Override
            protected View createSuccessView() {
                // judgeList is assigned only here, so it stays null until the pager builds its
                // success view; onFailure checks for that.
                View view = View.inflate(context, R.layout.layout_art_exam_map_success, null);
                judgeList = (LoadMoreListView) view.findViewById(R.id.lmlv_more_list);
                judgeList.setAdapter(judgeAdapter);
                judgeList.setOnRefreshListener(SearchJudgeActivity.this);
                judgeList.setOnItemClickListener(SearchJudgeActivity.this);
                return view;
            }

            @Override
            protected LoadingState resolveState() {
                // Success when the last response had rows, or when an empty load-more page leaves
                // the rows already shown. With an empty adapter, errorCode 1 shows the error page and
                // any other code shows the empty page.
                if (judges != null && judges.size() > 0)
                    return LoadingState.SUCCESS;
                if (judgeAdapter != null && judgeAdapter.getCount() <= 0) {
                    if (errorCode == 1)
                        return LoadingState.ERROR;
                    return LoadingState.EMPTY;
                }

                return LoadingState.SUCCESS;
            }
        };

        contentContainer.addView(stateLayout);
    }


    private void initJudgeCallback() {

        judgeCallback = new CourseListHandler(new DataCallback<List<RecordDetail>>() {
            @Override
            public void onSuccess(List<RecordDetail> judges) {
                // The page is stored before retry() because resolveState reads judges to pick the
                // view.
                SearchJudgeActivity.this.judges = judges;
                stateLayout.retry();
                // Appends so load-more pages extend the list; a filter change clears the adapter
                // before its request instead.
                judgeAdapter.appendItems(judges);
                judgeList.onLoadComplete();
            }

            @Override
            public void onFailure(int code, String msg) { // request error
                // Kept for resolveState, which checks it whenever the adapter is empty.
                errorCode = code;
                if (judgeList != null) judgeList.onLoadComplete();
                // When nothing is shown, code 1 sets the error page and any other code the empty
                // page. When rows are already shown, the failure is treated as the end of paging
                // and only a toast appears.
                if (judgeAdapter != null && judgeAdapter.getCount() == 0) {
                    if (code == 1) {
                        stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
                    } else {
                        stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
                    }
                    stateLayout.refresh();
                } else { // load more error
                    ToastUtil.show(context, "没有更多老师了！");
                }
            }
        });
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        professionSelectView.setOnClickListener(this);
        professionPicker.setCallback(new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(int requestCode, Map<String, Object> filterResult) {
                // reset the list
                judgeAdapter.clearItems();

                // A new filter restarts at offset 0 with 5 rows, taking department and profession
                // from the picker's "d_name" and "p_name" values.
                params.put("from", "0");
                params.put("size", "5");
                params.put("department", (String) filterResult.get("d_name"));
                params.put("profession",(String) filterResult.get("p_name"));
                apiClient.getProfessors(params, judgeCallback);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_profession_select:
                professionPicker.show();
                break;

            case R.id.iv_title_left:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with 10 rows shown this asks for rows from offset 10, size 5.
        loadPage(judgeAdapter.getCount(), 5);
        judgeAdapter.notifyDataSetChanged();
    }

    /**
     * 进入老师详情界面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // start professor activity
        ProfessorActivity.start(this, judgeAdapter.getItem(position));
    }

    private void loadPage(int from, int size) {
        // Only offset and size change here, so department and profession from the last filter
        // still apply.
        params.put("from", "" + from);
        params.put("size", "" + size);
        apiClient.getProfessors(params, judgeCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("找评委");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("找评委");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
}
