/*
 * Shows a list of province names, one plain string per row, in the item_province layout. Each row
 * keeps a holder in its tag, so recycled rows reuse the text view instead of looking it up again.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;

public class ProvinceAdapter extends BaseListAdapter<String> {
    private static final String TAG = "ProvinceAdapter";



    public ProvinceAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder h;
        String province = items.get(position);
        if (convertView == null) {
            h = new ViewHolder();
            // With a null parent, the root's layout params from the XML are not applied at
            // inflation.
            convertView = inflater.inflate(R.layout.item_province, null, false);
            h.text = (TextView) convertView.findViewById(R.id.tv_province);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        h.text.setText(province);
        return convertView;
    }

    static class ViewHolder {
        TextView text;
    }
}
