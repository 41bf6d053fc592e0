/*
 * Shows a searchable, paged list of art universities with side-list, place, site, score and
 * favourites filters, and hands a tapped row to UniversityDetailActivity. onCreate must run its
 * init steps in order: maps and adapters, views and popups, listeners, loaders, then the options
 * request, then the popup callbacks. Each filter change clears the adapter and calls loadPage,
 * which merges filterParams into queryParams and sends queryParams to
 * DataCenter.getUniversitiesList. universityLoader's callbacks fill the adapter, switch the
 * LoadingPager state and rewrite the result prompt from the same queryParams.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ArtsUniversityAdapter;
import com.norleren.artexam.adapter.ProvinceAdapter;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.callback2.CategoryListHandler;
import com.norleren.artexam.callback2.NoticeListHandler;
import com.norleren.artexam.model.ExamInfo;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.util.UniversityDao;
import com.norleren.artexam.views.ArtsPlacePopup;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;
import com.norleren.artexam.views.ScorePopView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class UniversityDatabaseActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

    private static final String TAG = "UniversityDatabase";
    /**
     * Sent as the "year" parameter on every list request by loadPage.
     */
    private static final int ADMISSION_YEAR = 2016;

    private ImageView backButton;
    private TextView favoriteTab;
    private TextView placeTab;
    private TextView scoreTab;
    private TextView siteTab;
    private ImageView searchClearButton;
    private TextView searchCancelButton;
    private EditText searchEdit;
    private TextView emptyPrompt;
    private ListView provinceList;
    private TextView resultPrompt;
    private LinearLayout contentLayout;

    private ArtsUniversityAdapter universityAdapter;
    private ProvinceAdapter filterAdapter;

    private DataCenter apiClient;

    /**
     * Holds only the most recent page returned by universityLoader, not the whole list;
     * resolveState reads it to choose SUCCESS.
     */
    public List<ExamInfo> universities;

    /**
     * listView and refreshLayout stay null until LoadingPager calls createSuccessView, so code
     * that can run earlier must check them.
     */
    private LoadMoreListView listView;
    private SwipeRefreshLayout refreshLayout;
    private LoadingPager stateView;
    /**
     * Error number from the last failed list request; resolveState treats 1 as a network error and
     * anything else as an empty result.
     */
    private int lastErrorCode;

    private CategoryListHandler optionsLoader;
    private NoticeListHandler universityLoader;
    private List<String> filterOptions;

    /**
     * 查询参数
     */
    private Map<String, String> queryParams;

    /** 过滤参数 */
    private HashMap<String, String> filterParams;

    /**
     * view对应的筛选条件索引值
     */
    private HashMap<Integer, Integer> selectedIndexes;

    private ArtsPlacePopup placeFilter;
    private ArtsPlacePopup siteFilter;
    private ScorePopView scorePicker;
    private Map scoreRange;

    /**
     * The init calls depend on each other: initViews reads selectedIndexes from initData,
     * initListeners needs the popups built in initViews, and loadOptions and loadPage need the
     * handlers built in initLoaders.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_university_database);

        initData();
        initViews();
        initListeners();
        initLoaders();
        loadOptions();
        initFilterCallbacks();

        loadPage(0, 10);
    }

    private void initData() {
        queryParams = new HashMap<>();
        filterParams = new HashMap<>();

        // Keys are the ids of the three filter tab views and values are the option index each
        // popup last reported, starting at 0.
        selectedIndexes = new HashMap<>();
        selectedIndexes.put(R.id.tv_arts_place, 0);
        selectedIndexes.put(R.id.tv_arts_score, 0);
        selectedIndexes.put(R.id.tv_arts_site, 0);

        filterAdapter = new ProvinceAdapter(this);
        apiClient = DataCenter.getInstance(this);
        universityAdapter = new ArtsUniversityAdapter(this);
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.tv_title_center);
        title.setText("高校数据库");
        backButton = (ImageView) findViewById(R.id.iv_title_left);
        searchEdit = (EditText) findViewById(R.id.et_arts_search);
        searchClearButton = (ImageView) findViewById(R.id.iv_arts_search_clear);
        searchCancelButton = (TextView) findViewById(R.id.tv_arts_search_cancel);
        favoriteTab = (TextView) findViewById(R.id.tv_arts_favority);
        placeTab = (TextView) findViewById(R.id.tv_arts_place);
        scoreTab = (TextView) findViewById(R.id.tv_arts_score);
        siteTab = (TextView) findViewById(R.id.tv_arts_site);
        provinceList = (ListView) findViewById(R.id.lv_art_province);
        resultPrompt = (TextView) findViewById(R.id.tv_arts_university_prompt);
        contentLayout = (LinearLayout) findViewById(R.id.ll_art_content);

        provinceList.setAdapter(filterAdapter);

        placeFilter = new ArtsPlacePopup(this, placeTab, selectedIndexes.get(placeTab.getId()));
        siteFilter = new ArtsPlacePopup(this, siteTab, selectedIndexes.get(siteTab.getId()));
        // The score picker's starting index is read from the selectedIndexes map like the other
        // two popups; all three entries start at 0.
        scorePicker = new ScorePopView(this, scoreTab, selectedIndexes.get(siteTab.getId()));

        initStateView();
    }

    private void initStateView() {
        View empty = View.inflate(this, R.layout.layout_loading_empty, null);
        emptyPrompt = (TextView) empty.findViewById(R.id.tv_load_null);
        emptyPrompt.setText("没有符合条件的院校，请您换个条件试试。");
        View loading = View.inflate(this, R.layout.layout_loading, null);
        View error = View.inflate(this, R.layout.layout_network_error, null);
        // The error, empty and loading views are inflated here; the success view is built lazily
        // by createSuccessView.
        stateView = new LoadingPager(this, error, empty, loading) {
            @Override
            protected View createSuccessView() {
                View view = View.inflate(UniversityDatabaseActivity.this, R.layout.layout_load_success, null);
                listView = (LoadMoreListView) view.findViewById(R.id.lmlv_more_list);
                refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.sbl_swipe);
                initListView();

                return view;
            }

            @Override
            protected LoadingState resolveState() {
                LoadingState currentState = LoadingState.EMPTY;

                if (universities != null && universities.size() > 0) {
                    currentState = LoadingState.SUCCESS;
                } else if (universityAdapter != null && universityAdapter.getCount() <= 0) {
                    if (lastErrorCode == 1) {
                        currentState = LoadingState.ERROR;
                    } else {
                        currentState = LoadingState.EMPTY;
                    }
                }

                return currentState;
            }
        };

        contentLayout.addView(stateView);
    }

    private void initListView() {
        listView.setAdapter(universityAdapter);
        listView.setDivider(getResources().getDrawable(R.drawable.list_divider_padding));
        listView.setDividerHeight(1);
        listView.setOnRefreshListener(this);
        refreshLayout.setOnRefreshListener(this);
        // The detail screen receives the university's name under the "university_id" extra.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExamInfo info = (ExamInfo) universityAdapter.getItem(position);
                Intent intent = new Intent(UniversityDatabaseActivity.this, UniversityDetailActivity.class);
                intent.putExtra("university_id", info.getName());
                startActivity(intent);
            }
        });
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        favoriteTab.setOnClickListener(this);
        placeTab.setOnClickListener(this);
        scoreTab.setOnClickListener(this);
        siteTab.setOnClickListener(this);
        searchClearButton.setOnClickListener(this);
        searchCancelButton.setOnClickListener(this);

        FilterChangeListener filterChangeListener = new FilterChangeListener();
        placeFilter.setListener(filterChangeListener);
        siteFilter.setListener(filterChangeListener);
        scorePicker.setListener(filterChangeListener);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    searchClearButton.setVisibility(View.GONE);
                    queryParams.remove("keyword");

                    if (searchEdit.isFocused()) {
                        universityAdapter.clearItems();
                        loadPage(0, 10);
                    }
                } else {
                    searchClearButton.setVisibility(View.VISIBLE);
                    queryParams.put("keyword", s.toString());
                    universityAdapter.clearItems();
                    loadPage(0, 10);
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });

        searchEdit.clearFocus();

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    searchCancelButton.setVisibility(View.VISIBLE);
                } else {
                    searchCancelButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        provinceList.setOnItemClickListener(this);
        // Row 1 is the "全部" entry once options load, because optionsLoader inserts "全部" at index 0
        // and then "2016简章" at index 0, pushing "全部" to 1.
        provinceList.setItemChecked(1, true);
    }

    /**
     * Uses the trimmed text, so input of only spaces shows the prompt toast instead of querying.
     */
    private void search() {
        String input = searchEdit.getText().toString().trim();

        if (TextUtils.isEmpty(input)) {
            ToastUtil.show(this, "请输入专业名称或院校");
        } else {
            InputMethodManager imSearch = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imSearch.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            queryParams.put("keyword", input);
            universityAdapter.clearItems();
            loadPage(0, 10);
        }
    }

    private void initFilterCallbacks() {
        placeFilter.setCallback(new ResultCallback() {
            // Reads "city" and "accept_source" from the popup's result map; an empty city or "全部"
            // drops both source filters.
            @Override
            public void onResult(int requestCode, Object result) {
                Map resultMap = (Map) result;
                String accept_source = (String) resultMap.get("accept_source");
                String stu_source = (String) resultMap.get("city");

                if (!TextUtils.isEmpty(stu_source) && !stu_source.equals("全部")) {
                    filterParams.put("stu_source", stu_source);

                    if (!TextUtils.isEmpty(accept_source)) {
                        filterParams.put("accept_source", stu_source);
                    } else {
                        // Keys are removed from queryParams as well because loadPage only adds
                        // filterParams entries and never removes stale ones from queryParams.
                        queryParams.remove("accept_source");
                        filterParams.remove("accept_source");
                    }
                } else {
                    queryParams.remove("stu_source");
                    filterParams.remove("stu_source");
                    queryParams.remove("accept_source");
                    filterParams.remove("accept_source");
                }

                universityAdapter.clearItems();
                loadPage(0, 10);
            }
        });

        siteFilter.setCallback(new ResultCallback() {
            @Override
            public void onResult(int requestCode, Object result) {
                Map resultMap = (Map) result;
                String exam_address = (String) resultMap.get("city");

                if (!TextUtils.isEmpty(exam_address) && !exam_address.equals("全部")) {
                    filterParams.put("exam_address", exam_address);
                } else {
                    queryParams.remove("exam_address");
                    filterParams.remove("exam_address");
                }

                universityAdapter.clearItems();
                loadPage(0, 10);
            }
        });

        scorePicker.setCallback(new ResultCallback() {
            @Override
            public void onResult(int requestCode, Object result) {
                // The map is kept in scoreRange so updateResultText can later read its
                // "scoreRange" label.
                scoreRange = (Map) result;
                String start = (String) scoreRange.get("score[start]");
                String end = (String) scoreRange.get("score[end]");

                // When either bound is empty, both bound keys are dropped from both maps before
                // the map is merged.
                if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
                    queryParams.remove("score[start]");
                    queryParams.remove("score[end]");
                    filterParams.remove("score[start]");
                    filterParams.remove("score[end]");
                }

                // Every entry of the returned map is copied into filterParams, so all its keys go
                // out with every later request.
                filterParams.putAll(scoreRange);
                universityAdapter.clearItems();
                loadPage(0, 10);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing focus first means the setText("") calls below reach afterTextChanged while
        // unfocused, so they do not reload the list on their own.
        searchEdit.clearFocus();

        switch (v.getId()) {
            case R.id.iv_arts_search_clear:
                searchEdit.setText("");
                // Focus is given back after clearing, which shows the cancel button through the
                // focus listener.
                searchEdit.requestFocus();
                break;

            case R.id.tv_arts_search_cancel:
                searchEdit.setText("");
                InputMethodManager imSearch = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imSearch.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                queryParams.remove("keyword");
                break;

            case R.id.iv_title_left:
                finish();
                break;

            case R.id.tv_arts_favority:
                showFavorites();
                break;

            case R.id.tv_arts_place:
                // Each popup is reopened on the index last recorded for its tab, and the tab stays
                // highlighted until FilterChangeListener resets the colours.
                placeFilter.setType(selectedIndexes.get(placeTab.getId()));
                placeFilter.show();
                placeTab.setTextColor(Color.parseColor("#6400c8"));
                break;
            case R.id.tv_arts_score:
                scorePicker.setSelected(selectedIndexes.get(scoreTab.getId()));
                scorePicker.show();
                scoreTab.setTextColor(Color.parseColor("#6400c8"));
                break;

            case R.id.tv_arts_site:
                // The site popup reuses ArtsPlacePopup with the admit option hidden.
                siteFilter.setAdmitVisible(false);
                siteFilter.setType(selectedIndexes.get(siteTab.getId()));
                siteFilter.show();
                siteTab.setTextColor(Color.parseColor("#6400c8"));
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the whole query with the saved ids; filterParams still survive because loadPage
     * merges them back in.
     */
    private void showFavorites() {
        universityAdapter.clearItems();
        queryParams.clear();
        provinceList.setItemChecked(provinceList.getCheckedItemPosition(), false);
        // 查询是否有收藏院校
        List<String> uidList = new UniversityDao(this).getUniversityIds();
        int size = uidList.size();

        if (size > 0) {
            // For three saved ids this produces ids[0], ids[1] and ids[2].
            for (int i = 0; i < size; i++) {
                queryParams.put("ids[" + i + "]", uidList.get(i));
            }

            loadPage(0, 10);
        } else {
            // With no saved ids no request is made; the empty view gets its favourites message
            // directly.
            stateView.setCurrentState(LoadingPager.LoadingState.EMPTY);
            emptyPrompt.setText("您还没有收藏院校，赶快去收藏喜欢的院校吧！");
            stateView.refresh();
            resultPrompt.setText("您还没有收藏院校");
        }

        favoriteTab.setTextColor(Color.parseColor("#6400c8"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        queryParams.clear();
        searchEdit.clearFocus();
        searchEdit.setText("");
        String province = filterAdapter.getItem(position);

        if (province.equals("2016简章")) {
            queryParams.put("has_admissions_article", "true");
        } else if (!province.equals("全部")) {
            // Rows after index 4 are treated as cities, the earlier ones as feature tags; for
            // example row 3 sends feature_tag and row 7 sends city.
            queryParams.put(position > 4 ? "city" : "feature_tag", province);
        }

        if (universityAdapter != null) {
            universityAdapter.clearItems();
        }

        loadPage(0, 10);
    }

    private void initLoaders() {
        // The options list is fetched once; a failure is ignored and leaves the side list empty.
        optionsLoader = new CategoryListHandler(new DataCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> result) {
                result.add(0, "全部");
                result.add(0, "2016简章");

                filterOptions = result;
                filterAdapter.appendItems(result);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {

            }
        });

        universityLoader = new NoticeListHandler(new DataCallback<List<ExamInfo>>() {
            @Override
            public void onSuccess(List<ExamInfo> result) {
                // stateView.retry() is called before the rows are appended and before listView is
                // used.
                universities = result;
                stateView.retry();
                universityAdapter.appendItems(result);
                listView.loadComplete();
            }

            @Override
            public void onFailure(int errorNo, String errorMsg) {
                lastErrorCode = errorNo;
                if (listView != null) listView.loadComplete();

                // A failure with rows already shown is reported as the end of paging; only an
                // empty adapter changes the page state.
                if (universityAdapter == null || universityAdapter.getCount() != 0) {
                    ToastUtil.show(UniversityDatabaseActivity.this, "没有更多院校");
                } else {
                    if (errorNo == 1) {
                        stateView.setCurrentState(LoadingPager.LoadingState.ERROR);
                    } else {
                        stateView.setCurrentState(LoadingPager.LoadingState.EMPTY);
                        // The default message is set again because showFavorites may have replaced
                        // it.
                        emptyPrompt.setText("没有符合条件的院校，请您换个条件试试。");
                    }

                    stateView.refresh();
                }
            }
        }) {
            @Override
            public void onSuccess(final int statusCode, final Header[] headers, final byte[] body) {
                super.onSuccess(statusCode, headers, body);
                // A present ids[0] marks a favourites query, which gets its own prompt and keeps
                // the favourites tab highlighted.
                String id = queryParams.get("ids[0]");

                if (!TextUtils.isEmpty(id)) {
                    resultPrompt.setText("您共收藏了" + this.extra + "所院校");
                } else {
                    updateResultText(this.extra);
                    favoriteTab.setTextColor(Color.parseColor("#777777"));
                }
            }
        };
    }

    /**
     * Builds the summary from the current queryParams; city wins over feature_tag for the place
     * word. For keyword K, city C and total 12 it gives "共12所与K相关的C院校。".
     */
    private void updateResultText(int total) {
        StringBuffer text = new StringBuffer();
        String prov = queryParams.get("city");
        String query = queryParams.get("keyword");
        String tag = queryParams.get("feature_tag");

        if (TextUtils.isEmpty(prov)) {
            prov = TextUtils.isEmpty(tag) ? "" : tag;
        }

        text.append(TextUtils.isEmpty(query) ? "" : "与" + query + "相关的");
        text.append(prov + "院校");
        text.append(TextUtils.isEmpty(queryParams.get("has_admissions_article")) ? "" : "发布了2016简章");
        String start = queryParams.get("score[start]");
        String end = queryParams.get("score[end]");

        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            // The range label is taken from the last score popup result and left out when it reads
            // "全部".
            String scoreRangeText = (String) scoreRange.get("scoreRange");

            if (!scoreRangeText.equals("全部")) {
                text.append(",分数线在" + scoreRangeText);
            }
        }

        String stu_source = queryParams.get("stu_source");
        text.append(TextUtils.isEmpty(stu_source) ? "" : ",在" + stu_source + "招生");

        String exam_address = queryParams.get("exam_address");
        text.append(TextUtils.isEmpty(exam_address) ? "" : ",在" + exam_address + "设考点");
        resultPrompt.setText("共" + total + "所" + text.toString() + "。");
    }

    private void loadOptions() {
        HttpUtils.getInstance().get(ApiUrls.UNIVERSITY_FEATURE_TAGS_PROV_URL, null, optionsLoader);
    }

    /**
     * Popup filters are merged first, then paging, year and sort keys overwrite whatever values
     * queryParams held. For example, from 0 and size 10 request the first ten rows ordered by
     * priority, descending.
     */
    private void loadPage(int from, int size) {
        queryParams.putAll(filterParams);
        queryParams.put("from", from + "");
        queryParams.put("size", size + "");
        queryParams.put("year", ADMISSION_YEAR + "");
        queryParams.put("sort", "priority");
        queryParams.put("order", "desc");

        apiClient.getUniversitiesList(queryParams, universityLoader);
    }

    @Override
    public void onLoadMore() {
        loadPage(universityAdapter.getCount(), 5);
        universityAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        if (universityAdapter != null) {
            universityAdapter.clearItems();
        }

        loadPage(0, 10);
        refreshLayout.setRefreshing(false);
    }

    public class FilterChangeListener implements ArtsPlacePopup.CitySelectListener {

        /**
         * Stores the reported index for the tab whose id is key, unless both values are -1, then
         * resets every tab, including favourites, to the grey colour.
         */
        @Override
        public void onCitySelected(int key, int pos) {
            if (key != -1 || pos != -1) {
                selectedIndexes.put(key, pos);
            }

            scoreTab.setTextColor(Color.parseColor("#777777"));
            placeTab.setTextColor(Color.parseColor("#777777"));
            siteTab.setTextColor(Color.parseColor("#777777"));
            favoriteTab.setTextColor(Color.parseColor("#777777"));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("高校数据库");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("高校数据库");
        MobclickAgent.onPause(this);
    }

}
