/*
 * Lists TeacherBrief names in the popup row layout and colors the row at selectedPosition
 * differently from the others. The selection is stored by setSelectedPosition and read each time a
 * row is bound.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.TeacherBrief;

public class SelectableTextAdapter extends BaseListAdapter<TeacherBrief> {
    /**
     * -1 matches no list position, so nothing is highlighted until a selection is set.
     */
    private int selectedPosition = -1;

    public SelectableTextAdapter(Context context) {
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
        TeacherBrief item = items.get(position);
        h.text.setText(item.getName());
        // Both branches set a color, so a recycled row never carries over another row's highlight.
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
