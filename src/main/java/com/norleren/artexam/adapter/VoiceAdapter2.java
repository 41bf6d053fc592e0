/*
 * Inflates fragment_base_voice_item rows for a list of OrderClassInfo items, caching the icon and
 * five text views in a VoiceHolder stored in the view's tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.OrderClassInfo;

public class VoiceAdapter2 extends BaseListAdapter<OrderClassInfo> {

    public VoiceAdapter2(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VoiceHolder holder;
        // The findViewById lookups run once per inflated view; a recycled view returns its cached
        // holder from the tag instead.
        if (convertView == null) {
            holder = new VoiceHolder();
            convertView = inflater.inflate(R.layout.fragment_base_voice_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.rv_voice);
            holder.name = (TextView) convertView.findViewById(R.id.tv_voice_name);
            holder.time = (TextView) convertView.findViewById(R.id.tv_voice_time);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.updateName = (TextView) convertView.findViewById(R.id.tv_update_name);
            holder.upload = (TextView) convertView.findViewById(R.id.tv_upload);

            convertView.setTag(holder);
        } else {
            holder = (VoiceHolder) convertView.getTag();
        }

        return convertView;
    }

    class VoiceHolder {
        ImageView icon;
        TextView name, time, upload, delete, updateName;
    }

}
