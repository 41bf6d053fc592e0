/*
 * Shows subject entries, taking the name from the second value and the icon URL from the third,
 * which its own ImageLoader loads. Each whole row opens SubjecTeacherActivity for its subject. The
 * click listener is rebuilt on every bind and captures the final subject reference, so a recycled
 * row always launches the subject it currently shows.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.activitys.SubjecTeacherActivity;
import com.norleren.artexam.model.StringTriple;
import com.norleren.artexam.util.ImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SubjectAdapter extends BaseListAdapter<StringTriple> {
    private ImageLoader iconLoader = ImageLoader.getInstance();
    private DisplayImageOptions iconOptions = ImageOptions.getInstance().getOptions(R.drawable.album_default, 360);

    public SubjectAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        // Declared final so the anonymous click listener below can capture it.
        final StringTriple subject = items.get(position);
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_base_subject_item, parent, false);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_subject_name);
            h.iconImage = (ImageView) convertView.findViewById(R.id.iv_subject_icon);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.nameText.setText(subject.getSecond());
        iconLoader.displayImage(subject.getThird(), h.iconImage, iconOptions);
        // Setting a new listener replaces the one left by the row's previous bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubjecTeacherActivity.class);
                // The whole StringTriple is sent under the key "info", which the receiving
                // activity must read with the same key.
                intent.putExtra("info", subject);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        ImageView iconImage;
    }
}
