/*
 * Shows a paged list of articles for the item passed in the launching intent. It loads 15 items
 * from offset 0 at start, then 5 more each time the list asks for more, starting at the adapter's
 * current count. The item's label is the request URL, and UniArticleListHandler reports back
 * through this activity's onSuccess or onFailure. A LoadingPager wraps the list and switches
 * between loading, list, empty and error views. Tapping a row opens the article detail screen, and
 * the title's left icon closes the screen.
 */
package com.norleren.artexam.activitys;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ArticleListAdapter;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback2.UniArticleListHandler;
import com.norleren.artexam.model.PagedResult;
import com.norleren.artexam.model.UniversityArticle;
import com.norleren.artexam.util.ToastUtil;
import com.norleren.artexam.views.LoadMoreListView;
import com.norleren.artexam.views.LoadingPager;

import java.util.HashMap;
import java.util.List;

/*
 * 艺考文章列表
 */
public class ArticleListAcitivity extends SwipeBackActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, DataCallback<List<UniversityArticle>>, LoadMoreListView.OnLoadMoreListener {

    /**
     * Each loaded page is appended to the adapter. resolveState reads the last page and errorCode to
     * choose between the list, the empty view and the error view.
     */
    private static final String TAG = "ArticleListAcitivity";

    private Context context;
    private LinearLayout container;
    private LoadingPager stateLayout;
    /**
     * Assigned only inside createSuccessView, so it stays null until the pager first builds the
     * list page; onFailure checks it for null for that reason.
     */
    private LoadMoreListView loadMoreListView;
    private ListView listView;

    private ArticleListAdapter adapter;
    /**
     * One map reused by every request; each load overwrites the from and size keys instead of
     * building a new map.
     */
    private HashMap<String, String> params;

    /**
     * Holds only the page from the most recent successful load, not every item shown. resolveState
     * reads it to decide SUCCESS.
     */
    private List<UniversityArticle> articles;

    /**
     * Written only by onFailure. A value of 1 selects the error view and any other code selects
     * the empty view, both here and in resolveState.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_list);
        // initFields and initViews run before initStateLayout, because the pager uses context, is
        // added to container, and its success view binds adapter.
        initFields();
        initViews();
        initStateLayout();

        //首次加载数据
        loadArticles(0, 15);
    }

    private void initFields() {
        context = this;
        adapter = new ArticleListAdapter(context);
        params = new HashMap<String, String>();
    }

    private void initViews() {
        container = (LinearLayout) findViewById(R.id.ll_article_list);

        ((TextView) findViewById(R.id.tv_title_center)).setText("艺考文章列表");
        findViewById(R.id.iv_title_left).setOnClickListener(this);
    }

    private void initStateLayout() {
        //初始化视图
        View loadingLayout = View.inflate(context, R.layout.layout_loading, null);

        View emptyLayout = View.inflate(context, R.layout.layout_loading_empty, null);
        TextView tvTips = (TextView) emptyLayout.findViewById(R.id.tv_load_null);
        tvTips.setText("暂没有相应的文章发布。");

        View errorView = View.inflate(context, R.layout.layout_network_error, null);

        // The pager calls createSuccessView to build the list page and resolveState to pick which
        // of its views to show.
        stateLayout = new LoadingPager(context, errorView, emptyLayout, loadingLayout) {
            @Override
            protected View createSuccessView() {
                View successView = View.inflate(context, R.layout.layout_art_exam_map_success, null);

                loadMoreListView = (LoadMoreListView) successView.findViewById(R.id.lmlv_more_list);
                loadMoreListView.setDivider(getResources().getDrawable(R.drawable.list_divider_padding));
                loadMoreListView.setDividerHeight(1);
                loadMoreListView.setAdapter(adapter);
                // Both listeners are this activity: a tap goes to onItemClick, and reaching the
                // end of the list goes to onLoadMore.
                loadMoreListView.setOnItemClickListener(ArticleListAcitivity.this);
                loadMoreListView.setOnRefreshListener(ArticleListAcitivity.this);

                return successView;
            }

            @Override
            protected LoadingState resolveState() {
                // For example, a first load that fails with code 1 leaves the adapter empty and
                // articles null, so this returns ERROR; with any other code it returns EMPTY.
                if (articles != null && articles.size() > 0) {
                    return LoadingState.SUCCESS;
                } else if (adapter != null && adapter.getCount() <= 0) {
                    //还没加载成功过
                    return errorCode == 1 ? LoadingState.ERROR : LoadingState.EMPTY;
                }

                // Reached when the adapter already holds items but the latest page was null or
                // empty.
                return LoadingState.EMPTY;
            }
        };

        container.addView(stateLayout);
    }

    private void loadArticles(int from, int size) {
        // The intent must carry a PagedResult.ResultItem under "items", and its label is the base
        // URL. The extra is read again on every load.
        PagedResult.ResultItem item = (PagedResult.ResultItem) getIntent().getSerializableExtra("items");
        String linkPage = item.getLabel();
        // Makes sure a query separator exists before the platform flag is appended; e.g. label
        // "/a" becomes "/a?&platform=app", while "/a?x=1" becomes "/a?x=1&platform=app".
        if (!linkPage.contains("?")) {
            linkPage += "?";
        }
        linkPage += "&platform=app";

        // from is the item offset and size the page length; both go with the GET request through
        // params.
        params.put("from", "" + from);
        params.put("size", "" + size);

        HttpUtils.getInstance().get(linkPage, params, new UniArticleListHandler(this));
    }

    @Override
    public void onSuccess(List<UniversityArticle> data) {
        // Set before stateLayout.retry() so that resolveState sees this page when the pager
        // re-evaluates.
        this.articles = data;

        stateLayout.retry();

        // Pages are appended and never replace earlier ones, so the adapter count is the offset
        // for the next onLoadMore.
        adapter.appendItems(data);
        loadMoreListView.onLoadComplete();
    }


    @Override
    public void onFailure(int code, String message) {
        this.errorCode = code;
        if (loadMoreListView != null) loadMoreListView.onLoadComplete();
        // While nothing is on screen, a failure switches the whole pager to ERROR (code 1) or
        // EMPTY. Once items are shown, a failed load-more only shows a toast that there are no
        // more articles.
        if (adapter != null && adapter.getCount() <= 0) {
            stateLayout.setCurrentState(code == 1 ? LoadingPager.LoadingState.ERROR : LoadingPager.LoadingState.EMPTY);
            stateLayout.refresh();
        } else {
            ToastUtil.showToast(context, "没有更多文章了");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object comes from the adapter through the parent; its id, URL and title are what
        // the detail screen starts with.
        UniversityArticle article = (UniversityArticle) parent.getItemAtPosition(position);

        //跳转到文章详情
        ArticleDetailActivity.start(context, article.getId(), article.getUrl(), article.getTitle());
    }

    @Override
    public void onLoadMore() {
        // The next offset is the number of items already shown; e.g. after the first 15 and one
        // more page of 5, this requests from=20, size=5.
        loadArticles(adapter.getCount(), 5);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page analytics keyed by the screen title; the start call here pairs with the end call in
        // onPause.
        com.umeng.analytics.MobclickAgent.onPageStart("艺考文章列表");
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("艺考文章列表");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
        }
    }
}
