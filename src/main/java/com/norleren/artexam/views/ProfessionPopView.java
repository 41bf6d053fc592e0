package com.norleren.artexam.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.PopItemAdapter;
import com.norleren.artexam.adapter.StringPopAdapter;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.model.StringListBundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two-level picker: the left list holds StringListBundle entries and the right list the tags of
 * the chosen entry. A right-hand tap builds the d_name and p_name filters, reports them with code
 * 100 and updates the anchor's label.
 */
public class ProfessionPopView implements AdapterView.OnItemClickListener {

    private String selectedCity = "";

    private static final String LOG_TAG = "PopProfessionView";

    private Context context;
    private View anchor;
    private PopupWindow popup;
    private ListView cityList;
    private ListView universityList;

    private PopItemAdapter cityAdapter;
    private StringPopAdapter universityAdapter;

    private Map<String, Object> filters;

    private ResultCallback callback;

    private TextView professionText;

    /**
     * Positions are 0 until a pick and -1 after reset(). A value of -1 makes show() skip restoring
     * the lists.
     */
    private int cityPosition = 0;
    private int universityPosition = 0;
    private int selectedPosition = 0;



    public ProfessionPopView(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
        initAdapters();
        initViews();
        bindListeners();
    }

    private void initAdapters(){
        filters = new HashMap<>();
        cityAdapter = new PopItemAdapter(context);
        universityAdapter = new StringPopAdapter(context);
    }

    private void initViews(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        View contentView = View.inflate(context, R.layout.popwindow_university, null);
        cityList = (ListView) contentView.findViewById(R.id.lv_citys);
        universityList = (ListView) contentView.findViewById(R.id.lv_university);
        popup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        professionText = (TextView) anchor.findViewById(R.id.tv_profession_select);
        cityList.setAdapter(cityAdapter);
        universityList.setAdapter(universityAdapter);
    }

    private void bindListeners(){
        cityList.setOnItemClickListener(this);
        universityList.setOnItemClickListener(this);
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public void setCities(List<StringListBundle> cities){
        cityAdapter.clearItems();
        universityAdapter.clearItems();
        // On null or empty input both lists stay empty. Otherwise the right list starts with the
        // first entry's tags.
        if(cities != null && cities.size() > 0){
            cityAdapter.appendItems(cities);
            universityAdapter.replaceItems(cityAdapter.getItem(0).getTags());
        }
    }

    public void show(){
        // Restores the last pick. getItem(cityPosition) needs the left adapter to hold that
        // position, so setCities must have supplied items before the first show.
        if (cityPosition != -1) {
            cityList.setItemChecked(cityPosition, true);//  重新设置选中效果
            cityList.smoothScrollToPosition(cityPosition);
            universityAdapter.replaceItems(cityAdapter.getItem(cityPosition).getTags());
            universityList.smoothScrollToPosition(universityPosition);
            universityList.setItemChecked(universityPosition, true);
        }
        popup.showAsDropDown(anchor, 2, -5);
    }

    public void dismiss(){
        if (cityPosition != -1) {
            cityList.setItemChecked(selectedPosition, false);//  重新设置选中效果
        }
        popup.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        switch (parent.getId()){
            case R.id.lv_citys:
                selectedPosition = position;
                StringListBundle city = cityAdapter.getItem(position);
                selectedCity = city.getKey();
                List<String> universities = city.getTags();
                universityAdapter.replaceItems(universities);
                // Highlights the first right-hand row, which is not reported until it is tapped.
                universityList.setItemChecked(0, true);
                break;
            case R.id.lv_university:
                universityPosition = position;
                cityPosition = cityList.getCheckedItemPosition();
                // If no left-hand row is checked, entry 0 is used.
                cityPosition = cityPosition == -1 ? 0 : cityPosition;
                String departmentName = cityAdapter.getItem(cityPosition).getKey();
                selectedCity = departmentName;
                // The test is whether the literal contains the name, so any part of the literal
                // also clears d_name.
                if("全部院系".contains(departmentName)){
                    filters.remove("d_name");
                } else {
                    filters.put("d_name", departmentName);
                }
                String professionName = universityAdapter.getItem(position);
                if("全部专业".contains(professionName)){
                    // With an empty department key, the label falls back to "全部".
                    if(TextUtils.isEmpty(selectedCity)) selectedCity = "全部";
                    professionText.setText(selectedCity);
                    filters.remove("p_name");
                } else {
                    filters.put("p_name", professionName);
                    professionText.setText(professionName);
                }
                // The same filters instance is passed on every call, and reset() removes keys from
                // that instance.
                callback.onResult(100, filters);
                dismiss();
                professionText.setTextColor(Color.parseColor("#6400c8"));
                cityAdapter.setSelectedPosition(cityPosition);
                universityAdapter.setSelectedPosition(universityPosition);
                break;
        }
    }

    /**
     * Empties both lists and the left list's checked row, so setCities must run again before show()
     * has anything to display.
     */
    public void reset(){
        cityList.clearChoices();
        cityAdapter.clearItems();
        cityAdapter.setSelectedPosition(-1);
        universityAdapter.clearItems();
        universityAdapter.setSelectedPosition(-1);
        professionText.setText("全部专业");
        professionText.setTextColor(Color.parseColor("#acaaaa"));
        cityPosition = -1;
        universityPosition = -1;
        selectedPosition = -1;
        filters.remove("d_name");
        filters.remove("p_name");
    }
}
