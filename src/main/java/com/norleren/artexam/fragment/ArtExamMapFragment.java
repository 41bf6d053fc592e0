/*
 * Shows a filterable, paged list of teachers, with a school popup and a major popup that narrow
 * the query. The request handlers are built in onAttach, and the requests start in onCreateView
 * only after the state pager and both popups exist, because the handlers' callbacks write to those
 * views. City names are fetched first and universities second, and the two results are merged into
 * the school popup's city list. One queryParams map carries city, university, department,
 * profession and the paging keys from and size. Each filter change clears the adapter and resets
 * from to 0, while load-more sets from to the number of rows already shown and appends the next
 * page.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.ProfessorActivity;
import com.norleren.artexam.adapter.ProfessorAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.ErrorCodes;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.callback2.CityListHandler;
import com.norleren.artexam.callback2.CourseListHandler;
import com.norleren.artexam.callback2.KeywordListHandler;
import com.norleren.artexam.model.Course;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.model.Section;
import com.norleren.artexam.model.StringListBundle;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.norleren.artexam.views.ProfessionPopView;
import com.norleren.artexam.views.UniversityPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学校选择
 * 1. 学校
 * 2. 教授
 * 3. 专业
 */
public class ArtExamMapFragment extends Fragment
        implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        LoadMoreListView.OnLoadMoreListener {
    private static final String TAG = "ArtExamMapFragment";
    private Activity activity;

    private DataCenter dataManager;

    private LinearLayout schoolContainer;
    private LinearLayout professionContainer;
    private UniversityPopup schoolFilter;
    private ProfessionPopView majorFilter;

    /**
     * Created only when the pager builds its success view, so callbacks that run before then find
     * it null and skip it.
     */
    private LoadMoreListView listView;

    private CourseListHandler professorRequest;
    private KeywordListHandler cityNameRequest;
    private CityListHandler cityRequest;

    /**
     * Set from the school popup's result and null until then; showMajorPicker refuses to open the
     * major popup while it is null.
     */
    private List<StringListBundle> universities;
    private List<String> cityNames;
    /**
     * Holds only the page from the latest successful response, not the whole list; the adapter
     * accumulates the rows.
     */
    private List<RecordDetail> professors;
    private ProfessorAdapter listAdapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadingPager stateLayout;
    /**
     * Shared by every teacher request and edited in place by each handler, so a key stays in
     * effect until a handler removes or overwrites it.
     */
    private Map<String, String> queryParams;
    private FrameLayout contentContainer;

    /**
     * Last failure code, read later by resolveState to choose between the ERROR and EMPTY pages.
     */
    private int errorCode;

    public static ArtExamMapFragment newInstance() {
        return new ArtExamMapFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        queryParams = new HashMap<>();

        // The handlers are created here, before onCreateView sends any request through them.
        initProfessorRequest();
        initCityRequest();
        initCityNameRequest();

        // Replaced wholesale by the city-name response, which the university merge then reads.
        cityNames = new ArrayList<>();

        dataManager = DataCenter.getInstance(activity);
        listAdapter = new ProfessorAdapter(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_art_exam_map, container, false);
        contentContainer = (FrameLayout) view.findViewById(R.id.fl_art_exam_map_content);
        // The pager must exist before it is added to the container and before any response can
        // call retry, refresh or setCurrentState on it.
        initStateLayout();
        contentContainer.addView(stateLayout);
        // Popups are bound before the requests start, because the university response ends in
        // schoolFilter.updateCities.
        bindFilterViews(view);
        // The first teacher request goes out while queryParams is still empty, so it carries no
        // filter and no from or size.
        loadInitialData();
        bindClickListeners(view);
        // Wires each popup's result into queryParams and a fresh teacher request.
        setupFilters();
        return view;
    }

    private void initStateLayout() {
        View errorView   = View.inflate(activity, R.layout.layout_network_error, null);
        View emptyView   = View.inflate(activity, R.layout.layout_loading_empty, null);
        View loadingView = View.inflate(activity, R.layout.layout_loading, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_load_null);
        // Swaps the empty page's text for a no-matching-schools message.
        textView.setText("没有找到符合条件的院校，请您换个条件试试。");
        stateLayout = new LoadingPager(activity, errorView, emptyView, loadingView) {
            @Override
            protected View createSuccessView() {
                View view = View.inflate(ArtExamMapFragment.this.activity, R.layout.layout_art_exam_map_success, null);
                listView = (LoadMoreListView) view.findViewById(R.id.lmlv_more_list);
                // The adapter and listeners are attached as soon as the list view exists.
                bindListView();
                return view;
            }

            @Override
            protected LoadingState resolveState() {
                LoadingState state;
                // professors holds only the latest page. Any non-empty page gives SUCCESS. An empty
                // adapter gives ERROR after code 1 and EMPTY otherwise.
                if (professors != null && professors.size() > 0) {
                    state = LoadingState.SUCCESS;
                } else if (listAdapter != null && listAdapter.getCount() <= 0) {
                    state = errorCode == ErrorCodes.CODE_NETWORK_ERROR ? LoadingState.ERROR : LoadingState.EMPTY;
                } else {
                    state = LoadingState.EMPTY;
                }
                return state;
            }
        };
    }

    private void bindListView() {
        listView.setAdapter(listAdapter);
        // Passes this fragment, which implements OnLoadMoreListener, so reaching the list's end
        // calls onLoadMore.
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    private void initProfessorRequest() {
        professorRequest = new CourseListHandler(new DataCallback<List<RecordDetail>>() {
            @Override
            public void onSuccess(List<RecordDetail> data) {
                // Assigned before retry so that resolveState, which reads professors, sees the new
                // page; any non-empty page yields SUCCESS.
                professors = data;
                stateLayout.retry();
                // Rows are appended, never replaced; the filter handlers clear the adapter first
                // so that a new filter starts from an empty list.
                listAdapter.appendItems(data);
                // Ends the list's load-more state so that it can ask for the next page.
                if (listView != null) listView.onLoadMoreComplete();
            }

            /**
             * 列表为空时根据错误码显示错误或空页面，
             * 否则提示没有更多数据
             */
            @Override
            public void onFailure(int code, String msg) {
                // Stored for resolveState, which turns the same code into ERROR or EMPTY on a
                // later pass.
                errorCode = code;
                // Load-more is closed on failure too, or the list would stay in its loading state.
                if (listView != null) listView.onLoadMoreComplete();
                // Example: a network failure on the first load with no rows shows the error page,
                // while any failure after 10 rows are listed only shows the no-more-teachers
                // toast.
                if (listAdapter != null && listAdapter.getCount() == 0) {
                    if (code == ErrorCodes.CODE_NETWORK_ERROR) { /*! network error */
                        stateLayout.setCurrentState(LoadingPager.LoadingState.ERROR);
                    } else           /*! data is empty */
                        stateLayout.setCurrentState(LoadingPager.LoadingState.EMPTY);
                    stateLayout.refresh();
                } else
                    ToastUtil.show(activity, "没有更多老师了！");
            }
        });
    }

    private void initCityRequest() {
        cityRequest = new CityListHandler(new DataCallback<List<Section>>() {
            @Override
            public void onSuccess(List<Section> data) {
                // Orders the sections by cityNames, taking the first section whose name matches.
                // Sections not named there are dropped. Each missing name gets a placeholder with
                // one "全部" course. Example: names [A, B] with data [B, C] gives [placeholder A,
                // B].
                List<Section> sections = new ArrayList<Section>();
                // Compares every name with every section, costing cityNames.size() times
                // data.size() checks; a name listed twice gets the same first match twice.
                for (int i = 0; i < cityNames.size(); i++) {
                    String name = cityNames.get(i);
                    boolean found = false;
                    for (int j = 0; j < data.size(); j++) {
                        if (name.equals(data.get(j).getName())) {
                            sections.add(data.get(j));
                            found = true;
                            break;
                        }
                    }
                    /** 补全数据 */
                    if (!found) {
                        Section placeholder = new Section();
                        placeholder.setName(name);
                        ArrayList<Course> courses = new ArrayList<Course>();
                        Course course = new Course();
                        course.setDescription("全部");
                        course.setName("");
                        courses.add(course);
                        placeholder.setCourses(courses);
                        sections.add(placeholder);
                    }
                }
                // Replaces the popup's cities with the merged list, in the same order as
                // cityNames.
                schoolFilter.updateCities(sections);
            }

            // On failure the popup keeps whatever cities it had, and no retry is made.
            @Override
            public void onFailure(int code, String message) {
                // 暂无处理
            }
        });
    }

    private void initCityNameRequest() {
        cityNameRequest = new KeywordListHandler(new DataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                // Stored before the university request, since the merge in cityRequest orders its
                // sections by these names.
                cityNames = data;
                // Universities are asked for only after the names arrive, which keeps the merge's
                // input ready.
                dataManager.getUniversities("", cityRequest);
            }

            // On failure no university request follows, so the school popup receives no cities.
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    private void loadInitialData() {
        // Starts the city-name chain; the teacher request below is sent without waiting for it.
        dataManager.getUniversityCities(cityNameRequest);
        dataManager.getProfessors(queryParams, professorRequest);
    }

    private void bindFilterViews(View view) {
        schoolContainer     = (LinearLayout) view.findViewById(R.id.ll_school);
        professionContainer = (LinearLayout) view.findViewById(R.id.ll_profession);
        schoolFilter   = new UniversityPopup(activity, schoolContainer);
        majorFilter    = new ProfessionPopView(activity, professionContainer);
    }

    private void bindClickListeners(View view) {
        schoolContainer.setOnClickListener(this);
        professionContainer.setOnClickListener(this);
    }

    private void setupFilters() {

        schoolFilter.setListener(new ResultCallback<Map<String, Object>>() {
            @Override
            public void onResult(int resultCode, Map<String, Object> data) {
                // Empties the list before the filtered request so old rows do not mix with the new
                // first page.
                listAdapter.clearItems(true);
                String city = (String) data.get("cityname"); /* 省市单位 */
                String u_name = (String) data.get("u_name"); /* 大学 */
                // Example: city X with u_name 全部 sends city=X and drops university, while city 全国
                // or an empty city drops both keys.
                if (!TextUtils.isEmpty(city) && !city.equals("全国")) {
                    queryParams.put("city", city);
                    if (!u_name.equals("全部"))
                        queryParams.put("university", u_name);
                    else
                        queryParams.remove("university");
                } else {
                    queryParams.remove("city");
                    queryParams.remove("university");
                }
                // The school popup has reset the major popup to "全部专业", so its filter goes too.
                queryParams.remove("department");
                queryParams.remove("profession");
                // Paging restarts at offset 0 with a page size of 5.
                queryParams.put("from", "0");
                queryParams.put("size", "5");
                // Kept so that the major popup can later offer the departments of the chosen
                // school.
                universities = (List<StringListBundle>) data.get("university");
                // Logs the whole query at error level on every school change.
                Log.e(TAG, "changeData: " + queryParams);
                dataManager.getProfessors(queryParams, professorRequest);
            }
        });

        majorFilter.setCallback(new ResultCallback<Map<String, Object> >() {
            @Override
            public void onResult(int code, Map<String, Object> data) {
                // The major choice keeps the current city and university keys and replaces only
                // department and profession.
                listAdapter.clearItems(true);
                queryParams.put("from", "0");
                queryParams.put("size", "5");
                queryParams.put("department", (String) data.get("d_name"));
                queryParams.put("profession", (String) data.get("p_name"));
                dataManager.getProfessors(queryParams, professorRequest);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_school:
                // 选择学校地区
                schoolFilter.setProfessionPopView(majorFilter);
                schoolFilter.show();
                break;

            case R.id.ll_profession:
                // 选择专业
                showMajorPicker();
                break;
            default:
                break;
        }
    }

    public void showMajorPicker() {
        // universities stays null until the school popup has reported once, so a toast asks for a
        // school first.
        if (universities == null) {
            ToastUtil.show(activity, "请先选择院校，再选择专业！！");
        } else {
            majorFilter.setDepartments(universities);
            majorFilter.show();
        }
    }

    // ------------------- OnLoadMoreListener
    @Override
    public void onLoadMore() {
        // The offset is the number of rows already loaded. With 10 rows this asks for rows 10 to
        // 14. The load-more state is closed when the response arrives.
        queryParams.put("from", listAdapter.getCount()+"");
        queryParams.put("size", "5");
        dataManager.getProfessors(queryParams, professorRequest);
        // Redraws the list at once; the new rows are appended by professorRequest when the
        // response arrives.
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /**
         *  老师详情
         */
        ProfessorActivity.start(activity, listAdapter.getItem(position));
    }
}
