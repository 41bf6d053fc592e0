/*
 * Shows a dropdown list of city names, one third of the display wide, just below an anchor view.
 * setCities fills StringPopAdapter and puts a nationwide entry at the top. A row click sends that
 * adapter item to the ResultCallback with code 1001, marks the row as selected in the adapter and
 * dismisses the window. setCallback must be called before any row is clicked.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.StringPopAdapter;
import com.norleren.artexam.callback.ResultCallback;

import java.util.List;

public class CityPopup implements AdapterView.OnItemClickListener {
	private View anchorView;
	private PopupWindow popupWindow;
	private StringPopAdapter cityAdapter;
	private ListView cityListView;
	private Context context;
	private ResultCallback callback;

	public CityPopup(Context context, View anchorView) {
		super();
		this.context = context;
		this.anchorView = anchorView;
		this.initAdapter();
		this.initPopup();
		this.bindListeners();
	}

	private void initAdapter() {
		this.cityAdapter = new StringPopAdapter(this.context);
	}

	private void initPopup() {
		WindowManager wm = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View contentView = View.inflate(context, R.layout.pop_city_layout, null);
		this.cityListView = (ListView)contentView.findViewById(R.id.lv_citys);
		// Width is a third of the display width; for example, 1080 px gives 360 px. The height
		// wraps the list.
		this.popupWindow = new PopupWindow(contentView, width / 3, LinearLayout.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		this.cityListView.setAdapter(this.cityAdapter);
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void show() {
		// Opens directly below the anchor, shifted 2 px right of its left edge.
		this.popupWindow.showAsDropDown(this.anchorView, 2, 0);
	}

	public void hide() {
		this.popupWindow.dismiss();
	}

	private void bindListeners() {
		this.cityListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The callback runs before the selected row is updated and is used without a null check.
		this.callback.onResult(1001, this.cityAdapter.getItem(position));
		this.cityAdapter.setSelectedPosition(position);

		this.hide();
	}

	public void setCities(final List<String> cities) {
		// Inserts into the caller's list, so that list must be mutable, and passing the same list
		// again adds a second nationwide entry. Row 0 is therefore always that entry.
		cities.add(0, "全国");
		this.cityAdapter.replaceItems(cities);
	}

}
