/*
 * Binds each Article to a row showing only its title, reusing recycled rows through a TitleHolder
 * kept in the view's tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.Article;

public class ArticleTitleAdapter extends BaseListAdapter<Article> {

    public ArticleTitleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleHolder holder;
        if (convertView == null) {
            holder = new TitleHolder();
            // Passing parent with attachToRoot false applies the row's XML layout params without
            // adding the view yet. The adapter returns the view and the list attaches it.
            convertView = inflater.inflate(R.layout.item_artexam_article, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);

            convertView.setTag(holder);
        } else {
            holder = (TitleHolder) convertView.getTag();
        }

        holder.title.setText(getItem(position).getTitle());
        return convertView;
    }

    class TitleHolder {
        TextView title;
    }
}
