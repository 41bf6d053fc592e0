/*
 * Shows plain strings, one per row, in the shared popup row layout. A holder kept in each row's
 * tag caches the text view, so recycled rows skip the lookup.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;

public class StringPopAdapter extends BaseListAdapter<String> {

    public StringPopAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_pop_item, parent, false);
            h.text = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        String item = items.get(position);
        // The string is shown exactly as stored in items.
        h.text.setText(item);
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
