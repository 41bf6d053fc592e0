/*
 * Adapts a list of Section items into rows showing each section name and marks one row as selected
 * through the inherited selectedPosition, which setItemSelected changes.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.Section;

public class NamedPopupAdapter extends BaseListAdapter<Section> {
	public NamedPopupAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_pop_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(items.get(position).getName());
		// The view's selected state lets the row's drawable reflect the choice; -1 matches no row.
		convertView.setSelected(position == selectedPosition);

		return convertView;
	}

	/**
	 * Marks the row as selected (or clears the mark) and redraws the list, so the shown row gets it.
	 */
	public void setItemSelected(int position,boolean b){
		// Clearing a row only has effect if that row is the current selection. For example, with
		// row 2 selected, setItemSelected(3,false) keeps 2, while setItemSelected(2,false) sets
		// -1.
		if (b || selectedPosition == position) {
			selectedPosition = b ? position : -1;
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tvName;
	}
}
