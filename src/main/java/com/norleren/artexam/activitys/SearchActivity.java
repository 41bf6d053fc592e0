/*
 * Searches teachers by keyword. The search icon and the keyboard's search action both call
 * search(), which ignores blank input and otherwise sends the trimmed keyword through a
 * TeacherPageHandler. The handler reports back to this activity, which is its DataCallback. A
 * successful response replaces the adapter's rows with its "teachers" list, and tapping a row
 * opens that teacher's detail page.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.adapter.RecomTeacherAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.BaseResponseHandler;
import com.norleren.artexam.callback2.TeacherPageHandler;
import com.norleren.artexam.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataCallback itself, so the search response comes back to onSuccess and onFailure
 * here.
 */
public class SearchActivity extends SwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, TextView.OnEditorActionListener, DataCallback<Map<String, Object>> {

    private ListView resultList;
    private EditText keywordInput;
    /**
     * Reused for every search and cleared first, so it only ever holds the current keyword.
     */
    private Map<String, String> searchParams;
    private DataCenter apiClient;
    private RecomTeacherAdapter teacherAdapter;
    private BaseResponseHandler teacherCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_teacher);
        initData();
        initViews();
        bindListeners();
    }

    private void initData() {
        searchParams = new HashMap<>();
        teacherAdapter = new RecomTeacherAdapter(this);
        apiClient = DataCenter.getInstance(this);
        // Passing this activity as the DataCallback routes parsed results to onSuccess and
        // onFailure below.
        this.teacherCallback = new TeacherPageHandler(this);
    }

    private void initViews() {
        resultList = (ListView) findViewById(R.id.lv_teachers);
        keywordInput = (EditText) findViewById(R.id.et_content);
    }

    private void bindListeners() {
        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.iv_search).setOnClickListener(this);
        findViewById(R.id.iv_clear).setOnClickListener(this);
        resultList.setOnItemClickListener(this);
        keywordInput.setOnEditorActionListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;

            case R.id.iv_clear:
                // Clearing only empties the box and focuses it; results already shown stay until
                // the next search.
                keywordInput.setText("");
                keywordInput.requestFocus();
                break;

            case R.id.iv_search:
                search();
                break;
        }
    }

    private void search() {
        String keyword = keywordInput.getText().toString().trim();
        // Empty or space-only input sends no request and puts focus back in the box.
        if(TextUtils.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入要搜索的内容");
            keywordInput.requestFocus();
        } else {
            searchParams.clear();
            searchParams.put("keyword", keyword);
            // The adapter is attached on search rather than in initViews, and emptied before the
            // request, so old results vanish while the new ones load.
            resultList.setAdapter(teacherAdapter);
            teacherAdapter.clearItems();
            apiClient.search(searchParams, teacherCallback);
        }
    }

    /**
     * 起始方法
     */
    public static void start(Context context) {
        // Helper for other screens to open this one; it needs no extras.
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public void onSuccess(Map<String, Object> result) {
        // Replaces rather than appends, so each search shows only its own teachers.
        teacherAdapter.replaceItems((List) result.get("teachers"));
    }

    @Override
    public void onFailure(int code, String msg) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Uses the clicked row's teacher id; position indexes the adapter filled by onSuccess.
        TeacherDetailActivity.start(this, teacherAdapter.getItem(position).getId());
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart("搜索老师");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        com.umeng.analytics.MobclickAgent.onPageEnd("搜索老师");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
            search();
        }
        // Returns false so the event is not consumed and the keyboard's default handling still
        // runs after the search.
        return false;
    }
}
