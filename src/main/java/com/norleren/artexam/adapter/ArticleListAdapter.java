/*
 * Renders each UniversityArticle as a list row with its title and its show time, which
 * TimeFormatUtils.formatDate turns into text. Recycled rows are reused through a holder kept in
 * the view's tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.UniversityArticle;
import com.norleren.artexam.util.TimeFormatUtils;

public class ArticleListAdapter extends BaseListAdapter<UniversityArticle> {

    public ArticleListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UniversityArticle article = items.get(position);

        ArticleHolder holder;
        // A new view is inflated and its two TextViews are looked up only when no recycled view is
        // passed in. A recycled view already carries its ArticleHolder in its tag, so findViewById
        // runs once per row view.
        if (convertView == null) {
            // With a null root, the layout_* attributes on the XML root are not resolved against
            // the list.
            convertView = inflater.inflate(R.layout.item_article, null, false);
            holder = new ArticleHolder();
            holder.title = (TextView) convertView.findViewById(R.id.tv_article_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_article_ctime);

            convertView.setTag(holder);
        } else {
            holder = (ArticleHolder) convertView.getTag();
        }

        holder.title.setText(article.getTitle());
        holder.time.setText(TimeFormatUtils.formatDate(article.getShowTime()));
        return convertView;
    }

    private static class ArticleHolder {
        TextView title, time;
    }
}
