/*
 * Renders ExpertComment entries as rating rows: a head image loaded through the base class's image
 * loader and display options, plus the name, the formatted creation date, the description and the
 * comment words. Inflated rows carry a static holder in their tag, so later binds reuse the five
 * view references.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.ExpertComment;
import com.norleren.artexam.util.TimeFormatUtils;

public class ProfessorRateAdapter extends BaseListAdapter<ExpertComment> {

    public ProfessorRateAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        ExpertComment item = items.get(position);
        if (convertView == null) {
            // Inflated with a null parent, so the root's layout params from the XML are not
            // applied at inflation.
            convertView = inflater.inflate(R.layout.layout_prof_rate_item, null, false);
            h = new ViewHolder();
            h.headerImage = (ImageView) convertView.findViewById(R.id.iv_professor_header);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_rate_professor_name);
            h.dateText = (TextView) convertView.findViewById(R.id.tv_rate_ctime_date);
            h.desText = (TextView) convertView.findViewById(R.id.tv_rate_professor_des);
            h.contentText = (TextView) convertView.findViewById(R.id.tv_rate_prof_content);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Every field is written on each bind, which overwrites whatever a recycled row showed
        // before.
        imageLoader.displayImage(item.getExpertHeadImg(), h.headerImage, displayOptions);
        h.nameText.setText(item.getExpertRealName());
        // ctime is turned into display text by TimeFormatUtils.formatDate.
        h.dateText.setText(TimeFormatUtils.formatDate(item.getCtime()));
        h.desText.setText(item.getExpertDesc());
        h.contentText.setText(item.getWords());
        return convertView;
    }

    static class ViewHolder {
        ImageView headerImage;
        TextView nameText;
        TextView dateText;
        TextView desText;
        TextView contentText;
    }
}
