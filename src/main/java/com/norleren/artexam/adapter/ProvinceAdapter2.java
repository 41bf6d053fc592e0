/*
 * Shows a list of province names and draws the selected row in purple and every other row in
 * black. The highlighted position is set in the constructor and changed with setSelectedPosition.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;

import java.util.List;

public class ProvinceAdapter2 extends BaseListAdapter<String> {
	/**
	 * The row at position is drawn purple until setSelectedPosition moves the highlight.
	 */
	public ProvinceAdapter2(Context context,int position) {
		super(context);
		selectedPosition=position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_place_province, null);
			holder = new ViewHolder();
			holder.tvProvince = (TextView) convertView.findViewById(R.id.tv_place_province);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvProvince.setText(items.get(position));
		// Colour is set in both branches so that a recycled row loses any earlier highlight.
		if (selectedPosition==position){
			holder.tvProvince.setTextColor(Color.parseColor("#6400c8"));
		} else {
			holder.tvProvince.setTextColor(Color.BLACK);
		}
		return convertView;
	}
	private int selectedPosition;
	@Override
	public void setSelectedPosition(int position){
		selectedPosition=position;
	}
	/**
	 * Replaces the list reference without notifying the list, so the caller must refresh it
	 * afterwards.
	 */
	public void setData(List<String> items) {
		this.items = items;
	}

	class ViewHolder {
		TextView tvProvince;
	}
}
