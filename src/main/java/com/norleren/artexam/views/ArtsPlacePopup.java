/*
 * Shows a dropdown list of places below an anchor view and reports the picked entry as a filter
 * map. The list is fetched over HTTP each time the popup opens. show() clears filterParams, opens
 * the window and starts the request. StringListHandler delivers the result to onSuccess, which
 * adds an all-places entry at the top and hands the list to ProvinceAdapter2. A row click writes
 * the city into filterParams, plus the accept_source flag when the admit box is ticked, passes
 * them to the ResultCallback with REQUEST_FILTER, tells the CitySelectListener and then dismisses.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ProvinceAdapter2;
import com.norleren.artexam.api.ApiUrls;
import com.norleren.artexam.api.DataCallback;
import com.norleren.artexam.api.HttpUtils;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.callback2.StringListHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArtsPlacePopup implements AdapterView.OnItemClickListener, DataCallback<List<String>> {

	private static final String TAG = "PopArtsPlaceView";
	private Context context;
	private View anchorView;
	private PopupWindow popupWindow;
	private CheckBox admitCheckBox;
	private ListView listView;
	private ProvinceAdapter2 adapter;

	private CitySelectListener listener;

	// 过滤条件
	private Map<String, Object> filterParams;

	private ResultCallback callback;

	private TextView cityText;

	/**
	 * Handed to the adapter at construction; setType and onItemClick pass it to the adapter as the
	 * selected position.
	 */
	private int type;

	private StringListHandler responseHandler;
	private String cityFilter;
	public static final int REQUEST_FILTER = 102;
	/**
	 * The same list object the adapter receives, so a row position indexes it directly; position 0
	 * is the all-places entry added in onSuccess.
	 */
	private List<String> cityNames;

	public ArtsPlacePopup(Context context, View anchorView, int type) {
		super();
		this.type = type;
		this.context = context;
		this.anchorView = anchorView;
		this.filterParams = new HashMap<String, Object>();
		this.adapter = new ProvinceAdapter2(this.context, this.type);
		this.responseHandler = new StringListHandler(this);
		initPopup();
	}

	private void initPopup() {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// Height is 65% of the display height; for example, 1920 px gives 1248 px.
		int height = (int)((wm.getDefaultDisplay().getHeight()) * 0.65);

		View contentView = View.inflate(context, R.layout.view_pop_arts_place, null);
		this.popupWindow = new PopupWindow(contentView, width, height, true);
		this.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
		        R.drawable.search_content_bg));
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setFocusable(true);
		this.bindViews(contentView);
		this.bindListeners();
	}

	private void bindViews(View contentView) {
		this.admitCheckBox = (CheckBox)contentView.findViewById(R.id.cb_arts_place_admit);
		this.listView = (ListView)contentView.findViewById(R.id.lv_arts_place);
		this.listView.setAdapter(this.adapter);
	}

	private void bindListeners() {
		this.listView.setOnItemClickListener(this);

		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Fires on every dismissal, including the one at the end of onItemClick, so a
				// listener sees the real selection first and then (-1, -1).
				if (listener != null) {
					listener.onCitySelected(-1, -1);
				}
			}
		});
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	/**
	 * Sets the same admit flag as onItemClick but adds no city; callback is used without a null
	 * check.
	 */
	private void submit() {
		if (admitCheckBox.isChecked()) {
			this.filterParams.put("accept_source", "true");
		} else {
			this.filterParams.remove("accept_source");
		}

		this.callback.onResult(REQUEST_FILTER, this.filterParams);
		this.hide();
	}

	public void show() {
		// Clearing first means each opening starts with no filter; the city list is requested
		// again on every show, so onSuccess replaces the adapter data each time.
		this.filterParams.clear();
		this.popupWindow.showAsDropDown(this.anchorView, 0, 0);
		this.onShowStart();
		this.requestCityList();
	}

	private void requestCityList() {
		HttpUtils.getInstance().get(ApiUrls.PROVINCES_URL, null, this.responseHandler);
	}

	private void onShowStart() {

	}

	public void onQueryChanged(String query) {

	}

	public interface CitySelectListener {
		public void onCitySelected(final int viewId, int position);
	}

	public void hide() {
		this.popupWindow.dismiss();
	}

	@Override
	public void onSuccess(List<String> data) {
		// The handler's list is changed in place and must support add. The all-places entry goes
		// in at index 0 and the adapter gets the same list, so rows and cityNames stay aligned.
		this.cityNames = data;
		this.cityNames.add(0, "全部");
		this.adapter.setData(data);
	}

	@Override
	public void onFailure(int statusCode, String message) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The checkbox is read at click time, so it has to be ticked before a row is chosen for
		// the flag to be sent.
		if (this.admitCheckBox.isChecked()) {
			this.filterParams.put("accept_source", "true");
		} else {
			this.filterParams.remove("accept_source");
		}
		// cityNames is filled by onSuccess, the same call that fills the adapter rows this
		// position comes from.
		this.filterParams.put("city", this.cityNames.get(position));
		this.adapter.setSelectedPosition(this.type);
		// callback is used without a null check, so setCallback must be called before the first
		// row click.
		this.callback.onResult(REQUEST_FILTER, this.filterParams);
		if (this.listener != null) {
			listener.onCitySelected(this.anchorView.getId(), position);
		}
		this.hide();
	}

	public void setListener(CitySelectListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置类型并更新列表选中项
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
		this.adapter.setSelectedPosition(this.type);
	}

	/**
	 * 设置录取复选框是否可见
	 * @param visible
	 */
	public void setAdmitVisible(boolean visible) {
		// Only hides the box; passing true does not bring back a box hidden earlier.
		if (!visible) {
			this.admitCheckBox.setVisibility(View.GONE);
		}
	}

}
