/*
 * Presents a drop-down popup with a list of cities and, beside it, the chosen city's universities,
 * anchored under a view that holds the school label. Callers fill the cities with updateCities,
 * set a ResultCallback and a ProfessionPopView, then call show. Tapping a city only refills the
 * university list. Tapping a university commits both positions, fills a shared params map, updates
 * the anchor's label, reports result 101 and closes the popup. The committed positions are
 * restored the next time show runs.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.NamedItemAdapter;
import com.norleren.artexam.adapter.NamedPopupAdapter;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.model.Section;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniversityPopup implements AdapterView.OnItemClickListener {

    private static final String TAG = "PopUniversity";
    private Context context;
    private View anchorView;
    private PopupWindow popupWindow;
    private ListView cityListView;
    private ListView universityListView;
    private ResultCallback listener;

    private NamedPopupAdapter cityAdapter;
    private NamedItemAdapter universityAdapter;

    /**
     * Row positions committed by the last university tap, which show uses to re-check and scroll
     * both lists; both stay 0 until a university is picked.
     */
    private int selectedUniversity = 0;
    private int selectedCity = 0;
    /**
     * Last city row tapped, possibly never confirmed by a university tap; dismiss unchecks it.
     */
    private int clickedCity = 0;
    /**
     * One map instance reused for every result, so each selection overwrites the previous entries
     * in the same object handed to the listener.
     */
    private Map<String, Object> params;

    public void setProfessionPopView(ProfessionPopView professionPopView) {
        this.professionPopView = professionPopView;
    }

    private ProfessionPopView professionPopView;
    private TextView schoolSelectView;

    public UniversityPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        initAdapters();
        initViews();
        bindListeners();
    }

    private void initAdapters() {
        params = new HashMap<>();
        cityAdapter = new NamedPopupAdapter(context);
        universityAdapter = new NamedItemAdapter(context);
    }

    private void initViews() {
        int windowWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        View rootView = View.inflate(context, R.layout.popwindow_university, null);
        cityListView = (ListView) rootView.findViewById(R.id.lv_citys);
        universityListView = (ListView) rootView.findViewById(R.id.lv_university);

        popupWindow = new PopupWindow(rootView, windowWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The label is looked up inside the anchor, so the anchor passed in must contain
        // tv_school_select.
        schoolSelectView = (TextView) anchorView.findViewById(R.id.tv_school_select);
        cityListView.setAdapter(cityAdapter);
        universityListView.setAdapter(universityAdapter);
    }

    private void bindListeners() {
        cityListView.setOnItemClickListener(this);
        universityListView.setOnItemClickListener(this);
    }

    public void setListener(ResultCallback listener) {
        this.listener = listener;
    }

    public void updateCities(List<Section> cities) {
        cityAdapter.appendItems(cities);
        // Fills the second column with the first city's courses before any tap, which needs the
        // city adapter to hold at least one item.
        universityAdapter.replaceItems(cityAdapter.getItem(0).getCourses());
    }

    public void show() {
        // Restoring happens only when a city other than row 0 was committed; with selectedCity 3,
        // city 3 is re-checked, its courses reloaded and the saved university re-checked.
        if (selectedCity != 0) {
            cityListView.setItemChecked(selectedCity, true);
            cityListView.smoothScrollToPosition(selectedCity);
            universityAdapter.setItems(cityAdapter.getItem(selectedCity).getCourses(), true);
            universityListView.smoothScrollToPosition(selectedUniversity);
            universityListView.setItemChecked(selectedUniversity, true);
        }
        popupWindow.showAsDropDown(anchorView, 2, -5);
    }

    public void dismiss() {
        // A city tapped without a following university tap would otherwise stay checked; row 0 is
        // skipped by the same non-zero test as in show.
        if (clickedCity != 0) {
            cityListView.setItemChecked(clickedCity, false);
        }
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.lv_citys:
                // Only clickedCity changes here; the committed selection waits for a university
                // tap, and the first university row is pre-checked.
                clickedCity = position;
                Section city = cityAdapter.getItem(position);
                universityAdapter.setItems(city.getCourses(), true);
                universityListView.setItemChecked(0, true);
                break;
            case R.id.lv_university:
                selectedUniversity = position;
                // The committed city is whichever row the city list has checked; with none checked
                // ListView reports -1, which falls back to row 0, the city updateCities first
                // loaded.
                selectedCity = cityListView.getCheckedItemPosition();
                selectedCity = selectedCity == -1 ? 0 : selectedCity;
                // professionPopView must be set before any university tap, since it is called without
                // a check.
                professionPopView.reset();
                params.put("cityname", cityAdapter.getItem(selectedCity).getName());
                String universityName = universityAdapter.getItem(position).getName();
                params.put("u_name", universityName);
                params.put("university", universityAdapter.getItem(position).getModules());
                // The label shows the university's name (its description); getName() is its id.
                String universityTitle = universityAdapter.getItem(position).getDescription();
                schoolSelectView.setText(universityTitle);
                schoolSelectView.setTextColor(Color.parseColor("#6400c8"));
                // "All" was picked: show the city name instead
                if (universityTitle.equals("全部")) {
                    schoolSelectView.setText(cityAdapter.getItem(selectedCity).getName());
                }
                // listener must already be set through setListener, as it is called without a
                // check.
                listener.onResult(101, params);
                dismiss();
                universityAdapter.setSelectedPosition(selectedUniversity);
                cityAdapter.setSelectedPosition(selectedCity);
                break;
        }
    }

}
