/*
 * Lists StringTriple items in the popup row layout, showing each item's second value and coloring
 * one chosen row differently from the rest. The chosen index is kept in selectedPosition, set from
 * outside through setSelectedPosition and read on every bind.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.StringTriple;

public class PopSelectAdapter extends BaseListAdapter<StringTriple> {
    /**
     * -1 matches no list position, so no row is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public PopSelectAdapter(Context context) {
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
        StringTriple item = items.get(position);
        h.text.setText(item.getSecond());
        // Both branches set a color, so a recycled row never keeps the highlight of the row it
        // showed before.
        if (selectedPosition == position) {
            h.text.setTextColor(Color.parseColor("#6400c8"));
        } else {
            h.text.setTextColor(Color.parseColor("#acaaaa"));
        }
        return convertView;
    }


    @Override
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    class ViewHolder {
        TextView text;
    }
}
