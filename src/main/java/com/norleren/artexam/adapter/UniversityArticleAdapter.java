/*
 * Lists university articles by title, one text view per row, from item_university_article. Each
 * row holds a static holder in its tag, so recycling skips the view lookup.
 */
package com.norleren.artexam.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.UniversityArticle;

public class UniversityArticleAdapter extends BaseListAdapter<UniversityArticle> {
    /**
     * Takes an Activity and passes it to the base constructor as a plain Context.
     */
    public UniversityArticleAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        UniversityArticle item = items.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_university_article, null, false);
            h = new ViewHolder();
            h.text = (TextView) convertView.findViewById(R.id.tv_university_article_top);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.text.setText(item.getTitle());
        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }
}
