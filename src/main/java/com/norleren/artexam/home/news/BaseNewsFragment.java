/*
 * Base for article lists that page through a tagged feed. onCreateView requests the first 15
 * articles. onScroll records how far the list is visible, and onScrollStateChanged asks for 10
 * more once scrolling stops at the last row. Each request rebuilds the shared params map and goes
 * through DataCenter with the loader made in onAttach. Subclasses supply the adapter and tag. They
 * must clear loading in onSuccess and onFailure, or no later page is requested.
 */
package com.norleren.artexam.home.news;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norleren.artexam.DataCenter;
import com.norleren.artexam.R;
import com.norleren.artexam.activitys.WebActivity;
import com.norleren.artexam.adapter.ArticleTitleAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.callback2.ArticleListHandler;
import com.norleren.artexam.model.Article;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯的父Fragment
 */
public abstract class BaseNewsFragment extends Fragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        DataCallback<List<Article>> {

    protected Activity activity;//上下文环境
    protected ListView listView;//显示列表
    protected Map<String, String> params;//请求参数
    protected DataCenter apiClient;
    private int lastVisibleIndex = 0;//最后可见项的索引
    protected ArticleTitleAdapter adapter;
    protected ArticleListHandler loader;
    protected boolean loading;//一页正在加载，回来时由子类的onSuccess/onFailure清除

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        params = new HashMap<>();
        apiClient = DataCenter.getInstance(activity);
        // The loader gets this fragment as its DataCallback, so results reach onSuccess and
        // onFailure.
        loader = new ArticleListHandler(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_artnews, container, false);
        initListView(view);
        loadRange(0, 15);
        return view;
    }

    /**
     * 初始化ListView，添加Item点击事件，滑到底部自动加载刷新事件
     */
    private void initListView(View view) {
        listView = (ListView) view.findViewById(R.id.lv_news);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // createAdapter must run before setAdapter, because the adapter field stays null until a
        // subclass assigns it.
        createAdapter();
        listView.setAdapter(adapter);
    }

    protected abstract void setTagParam();

    protected abstract void createAdapter();

    protected void loadRange(int skip, int limit) {
        // Clearing first drops the keys from the previous request. The subclass tag is then added
        // before the paging keys.
        params.clear();
        setTagParam();
        params.put("from", "" + skip);
        params.put("size", "" + limit);
        // Set before sending, so another idle stop at the end cannot send a second request for the
        // same offset.
        loading = true;
        apiClient.getArticles(params, loader);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Article article = adapter.getItem(position);
        WebActivity.startWebPage(activity, article.getLink(), "");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Index one past the last visible row: with rows 10 to 14 showing, this is 10 + 5 = 15.
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int itemCount = adapter.getCount();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && lastVisibleIndex == itemCount && !loading) {
            // Example: with 15 rows loaded and the last one visible, 15 == 15, so this asks for
            // from=15 and size=10. If that page comes back empty the count stays at 15, and the
            // next stop at the bottom asks again.
            loadRange(adapter.getCount(), 10);
        }
    }
}
