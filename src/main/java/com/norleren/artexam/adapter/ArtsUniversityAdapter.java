/*
 * Binds each ExamInfo to a row with a logo image, two text fields and a brochure badge. The
 * badge's text, color and background depend on whether the first progress state is passed. Row
 * views are inflated once and reused through a holder stored in the tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.ExamInfo;

import java.util.List;

public class ArtsUniversityAdapter extends BaseListAdapter<ExamInfo> {

    public ArtsUniversityAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ArtsUniversityHolder holder;
        ExamInfo examInfo = items.get(position);

        if (convertView == null) {
            holder = new ArtsUniversityHolder();
            convertView = inflater.inflate(R.layout.item_arts_university, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.iv_arts_university_logo);
            holder.name = (TextView) convertView.findViewById(R.id.tv_arts_university_name);
            holder.brochure = (TextView) convertView.findViewById(R.id.tv_arts_university_brochure);
            holder.tags = (TextView) convertView.findViewById(R.id.tv_arts_university_tags);

            convertView.setTag(holder);
        } else {
            holder = (ArtsUniversityHolder) convertView.getTag();
        }

        // The logo loads asynchronously from the string returned by getCode, using imageLoader and
        // displayOptions inherited from BaseListAdapter.
        imageLoader.displayImage(examInfo.getCode(), holder.logo, displayOptions);

        holder.name.setText(examInfo.getDate());
        holder.tags.setText(examInfo.getSummary());

        // The badge takes the highlighted look only when the list exists, is non-empty and its
        // first entry is passed; a null or empty list falls to the grey style. Both branches set
        // text, color and background, so a recycled row never keeps another row's badge style.
        List<ExamInfo.ProgressState> list = examInfo.getProgressStates();
        if (list != null && !list.isEmpty() && list.get(0).isPassed()) {
            holder.brochure.setText(" 2016·简章 ");
            holder.brochure.setTextColor(Color.parseColor("#ffffff"));
            holder.brochure.setBackgroundResource(R.drawable.shape_round_stroke_6400c8);
        } else {
            holder.brochure.setText(" 简章未发布 ");
            holder.brochure.setTextColor(Color.parseColor("#808080"));
            holder.brochure.setBackgroundResource(R.drawable.shape_dedede_round_hollow);
        }

        return convertView;
    }

    static class ArtsUniversityHolder {
        ImageView logo;
        TextView name, brochure, register, tags, voteCount, attCount;
    }
}
