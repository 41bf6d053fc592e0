/*
 * Adapts a list of Course items into rows of layout_pop_item that show each course's description,
 * reusing inflated rows through a ViewHolder tag.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.model.Course;

public class NamedItemAdapter extends BaseListAdapter<Course> {
	public NamedItemAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and tagged with its holder; recycled rows supply the holder
		// through getTag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.layout_pop_item, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(items.get(position).getDescription());
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
	}
}
