/*
 * Shows lessons as voice rows, with the summary as the name and the update time formatted as
 * "yyyy-MM-dd HH:mm". On each bind the upload label is hidden, and new click listeners are
 * attached to the delete and update labels, replacing those from the row's previous item.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.Lesson;

import java.text.SimpleDateFormat;

public class VoiceAdapter extends BaseListAdapter<Lesson> {
    /**
     * One formatter shared by all rows. With no locale or time zone given, it uses the device
     * defaults.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public VoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        final Lesson lesson = items.get(position);
        if (null == convertView) {
            h = new ViewHolder();
            // Inflated with no parent, so the root's layout params from the XML are not applied at
            // inflation.
            convertView = inflater.inflate(R.layout.fragment_base_voice_item, null);
            h.voiceImage = (ImageView) convertView.findViewById(R.id.rv_voice);
            h.nameText = (TextView) convertView.findViewById(R.id.tv_voice_name);
            h.timeText = (TextView) convertView.findViewById(R.id.tv_voice_time);
            h.deleteText = (TextView) convertView.findViewById(R.id.tv_delete);
            h.updateText = (TextView) convertView.findViewById(R.id.tv_update_name);
            h.uploadText = (TextView) convertView.findViewById(R.id.tv_upload);
            convertView.setTag(h);
        }else{
            h = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so the upload label never shows in this list.
        h.uploadText.setVisibility(View.GONE);
        h.nameText.setText(lesson.getSummary());
        // The value goes to DateFormat.format(Object), which accepts a Date or a Number of
        // milliseconds.
        h.timeText.setText(dateFormat.format(lesson.getUpdateTime()));
        h.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        h.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView voiceImage;
        TextView nameText;
        TextView timeText;
        TextView updateText;
        TextView deleteText;
        TextView uploadText;

    }
}
