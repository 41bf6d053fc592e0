/*
 * Shows a mixed list of ArticleEntry rows for a PinnedSectionListView. Entries with kind 1 are
 * section headers that show their label and pin at the top. All other entries are article rows
 * that show the article's title. The view type for a position equals the entry's kind, so the list
 * only hands a header view back to a header position.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.ArticleEntry;
import com.norleren.artexam.views.PinnedSectionListView;

public class BrochureAdapter extends BaseListAdapter<ArticleEntry> implements PinnedSectionListView.PinnedSectionAdapter {

    public BrochureAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ArticleEntry entry = items.get(position);
        // Both branches use BrochureTitleHolder, each pointing it at the TextView of its own
        // layout.
        if (entry.kind == 1) {
            BrochureTitleHolder holder;
            if (convertView == null) {
                holder = new BrochureTitleHolder();
                convertView = inflater.inflate(R.layout.item_brochure_title, null, false);
                holder.text = (TextView) convertView.findViewById(R.id.tv_arts_title_pin);

                convertView.setTag(holder);
            } else {
                holder = (BrochureTitleHolder) convertView.getTag();
            }

            holder.text.setText(entry.label);
        } else {
            BrochureTitleHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_university_article, null, false);

                holder = new BrochureTitleHolder();
                holder.text = (TextView) convertView.findViewById(R.id.tv_university_article_top);

                convertView.setTag(holder);
            } else {
                holder = (BrochureTitleHolder) convertView.getTag();
            }

            holder.text.setText(entry.article.getTitle());
        }

        return convertView;
    }

    static class BrochureTitleHolder {
        TextView text;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // kind is returned unchanged as the view type, so it must lie in the range 0 to 1 to fit
        // the 2 types declared by getViewTypeCount.
        ArticleEntry entry = items.get(position);
        return entry.kind;
    }

    /**
     * Tells PinnedSectionListView which view type pins at the top; only type 1 does.
     */
    @Override
    public boolean isSectionHeader(int viewType) {
        if (viewType == 1) return true;
        return false;
    }
}
