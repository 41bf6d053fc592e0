/*
 * Binds each RecordDetail to a profile row with a head image and five text fields, reusing
 * recycled rows through a ProfessorHolder in the tag. The getters map to views as written: note
 * fills name, extra fills position, subtitle fills school, coverUrl fills professor and author
 * fills desc. The summary string is the image address.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.norleren.artexam.R;
import com.norleren.artexam.model.RecordDetail;
import com.norleren.artexam.util.ImageOptions;

public class ProfessorAdapter extends BaseListAdapter<RecordDetail> {

    private DisplayImageOptions headOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 360);

    public ProfessorAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        RecordDetail item = items.get(position);

        ProfessorHolder holder;
        if (convertView == null) {
            holder = new ProfessorHolder();
            // Inflated with View.inflate and a null root, using the context inherited from
            // BaseListAdapter.
            convertView = View.inflate(context, R.layout.layout_artexam_professon_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.school = (TextView) convertView.findViewById(R.id.tv_school);
            holder.professor = (TextView) convertView.findViewById(R.id.tv_professor);
            holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);

            convertView.setTag(holder);
        } else {
            holder = (ProfessorHolder) convertView.getTag();
        }

        holder.name.setText(item.getNote());
        holder.position.setText(item.getExtra());
        holder.school.setText(item.getSubtitle());
        holder.professor.setText(item.getCoverUrl());
        holder.desc.setText(item.getAuthor());

        // The head image loads asynchronously from the summary string into the head view.
        imageLoader.displayImage(item.getSummary(), holder.head);

        return convertView;
    }

    class ProfessorHolder {
        ImageView head;
        TextView name, position, school, professor, desc;
    }

}
