/*
 * Binds StringListBundle items into the shared popup row layout, showing each bundle's key in its
 * single text view. Rows are recycled through a holder stored in the view's tag, which caches the
 * text view lookup.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.StringListBundle;

public class PopItemAdapter extends BaseListAdapter<StringListBundle> {

    public PopItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        if (convertView == null) {
            h = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_pop_item, parent, false);
            h.text = (TextView) convertView.findViewById(R.id.tv_item_name);
            // Keeping the holder in the tag lets a recycled row skip findViewById on later binds.
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        StringListBundle item = items.get(position);
        h.text.setText(item.getKey());
        return convertView;
    }

    class ViewHolder {
        TextView text;
    }
}
