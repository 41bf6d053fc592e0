/*
 * Renders a flat list of ArticleSlot entries as two kinds of rows for a pinned-section list. Kind
 * 0 slots become article rows with a loaded image, a title and a second title, and other kinds
 * become header rows showing the slot's label. getItemViewType hands the kind to the list, so a
 * recycled view comes back only for a slot of the same kind. isSectionHeader tells the pinned list
 * that type 1 rows stick at the top. Items come from the base adapter's list, filled through its
 * append, replace or set methods.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.ArticleSlot;
import com.norleren.artexam.views.PinnedSectionListView;

public class ArtsExamAdapter extends BaseListAdapter<ArticleSlot> implements PinnedSectionListView.PinnedSectionAdapter {


    public ArtsExamAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArticleSlot slot = items.get(position);

        // Any kind other than 0 is drawn as a header row, though only kind 1 is reported as
        // pinnable.
        if (slot.kind == 0) {
            final ArticleViewHolder articleHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_arts_exam_item, null, false);
                articleHolder = new ArticleViewHolder();
                articleHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_arts_image);
                articleHolder.titleView = (TextView) convertView.findViewById(R.id.tv_arts_title);
                articleHolder.subtitleView = (TextView) convertView.findViewById(R.id.tv_arts_second_title);
                convertView.setTag(articleHolder);
            } else {
                articleHolder = (ArticleViewHolder) convertView.getTag();
            }
            // item
            imageLoader.displayImage(slot.item.getImageUrl(), articleHolder.imageView, displayOptions);
            articleHolder.titleView.setText(slot.item.getTitle());
            articleHolder.subtitleView.setText(slot.item.getSecondTitle());
        } else {
            final SectionHeaderViewHolder headerHolder;

            // 区域
            if (convertView == null) {
                headerHolder = new SectionHeaderViewHolder();
                convertView = inflater.inflate(R.layout.item_arts_title, null, false);
                headerHolder.titleView = (TextView) convertView.findViewById(R.id.tv_arts_title_pin);
                convertView.setTag(headerHolder);
            } else {
                headerHolder = (SectionHeaderViewHolder) convertView.getTag();
            }
            headerHolder.titleView.setText(slot.label);
        }
        return convertView;
    }

    @Override
    public boolean isSectionHeader(int viewType) {
        // Kind 1 rows (section headers) are pinned.
        return viewType == 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The kind doubles as the view type, so it must be 0 or 1 to fit the count of 2 below. The
        // list recycles views by this value, which is why each getTag cast in getView meets the
        // holder stored for that row kind.
        return getItem(position).kind;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    static class ArticleViewHolder {
        ImageView imageView;
        TextView titleView;
        TextView subtitleView;
    }

    static class SectionHeaderViewHolder {
        TextView titleView;
    }
}
