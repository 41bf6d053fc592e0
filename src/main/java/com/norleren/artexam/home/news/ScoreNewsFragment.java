/*
 * Shows the base paged article list limited to one fixed tag, and appends every page that arrives
 * to the adapter.
 */
package com.norleren.artexam.home.news;

import com.norleren.artexam.adapter.ArticleTitleAdapter;
import com.norleren.artexam.model.Article;

import java.util.List;

/**
 * 艺考文化分数线新闻列表的fragment
 */
public class ScoreNewsFragment extends BaseNewsFragment {
    @Override
    protected void setTagParam() {
        params.put("tag", "录取分数");
    }

    @Override
    protected void createAdapter() {
        adapter = new ArticleTitleAdapter(activity);
    }

    @Override
    public void onSuccess(List<Article> results) {
        loading = false;
        adapter.appendItems(results);
    }

    @Override
    public void onFailure(int errorCode, String msg) {
        // The count is unchanged, so the next idle stop at the bottom repeats the same request.
        loading = false;
    }
}
