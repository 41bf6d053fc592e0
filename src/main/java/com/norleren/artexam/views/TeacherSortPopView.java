/*
 * Shows a drop-down of five sort choices under the anchor and turns a tapped choice into sort
 * parameters for the callback. applySort is shared by both paths. onClick clears the map, applies
 * the tapped id, reports code 1002 and copies the choice's text onto the anchor's label. show()
 * clears the map, blackens every text and calls applySort with the remembered id to re-highlight
 * the last choice. selectedId holds that choice between showings.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleren.artexam.ArtexamApplication;
import com.norleren.artexam.R;
import com.norleren.artexam.callback.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class TeacherSortPopView implements View.OnClickListener {

    private Context context;
    private View anchor;

    private PopupWindow popup;

    private TextView smartSortText;
    private TextView distanceSortText;
    private TextView teachAgeSortText;
    private TextView minPriceSortText;
    private TextView maxPriceSortText;
    private TextView sortText;

    private Map<String, String> filters;
    /**
     * Id of the last applied choice; it starts at 0, which no case matches, so the first show()
     * highlights nothing.
     */
    private int selectedId;



    private View panel;

    private ResultCallback<Map<String, String>> callback;

    /**
     * Parameters come anchor first, then context.
     */
    public TeacherSortPopView(View anchor, Context context){
        this.context = context;
        this.anchor = anchor;
        initFilters();
        initPopup();
    }
    private void initFilters(){
        filters = new HashMap<>();
    }

    private void initPopup(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        panel = View.inflate(context, R.layout.popwindow_teacher_sort, null);
        popup = new PopupWindow(panel, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        smartSortText = (TextView) panel.findViewById(R.id.tv_condition_smart);
        distanceSortText = (TextView) panel.findViewById(R.id.tv_mydistance);
        teachAgeSortText = (TextView) panel.findViewById(R.id.tv_teach_age);
        minPriceSortText = (TextView) panel.findViewById(R.id.tv_min_price);
        maxPriceSortText = (TextView) panel.findViewById(R.id.tv_max_price);
        // The label is looked up inside the anchor, so the anchor must contain tv_teacher_sort.
        sortText = (TextView) anchor.findViewById(R.id.tv_teacher_sort);
        bindViews(panel);
    }

    private void bindViews(View contentView){
        smartSortText.setOnClickListener(this);
        distanceSortText.setOnClickListener(this);
        teachAgeSortText.setOnClickListener(this);
        minPriceSortText.setOnClickListener(this);
        maxPriceSortText.setOnClickListener(this);
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public void show(){
        filters.clear();
        popup.showAsDropDown(anchor, 2, -5);
        // Also resets the anchor label to black, so opening the popup removes the label's
        // highlight until a choice is tapped.
        resetColors();
        // Besides recoloring, this refills filters with the remembered choice's keys.
        applySort(selectedId);
    }

    private void resetColors(){
        smartSortText.setTextColor(Color.BLACK);
        distanceSortText.setTextColor(Color.BLACK);
        teachAgeSortText.setTextColor(Color.BLACK);
        minPriceSortText.setTextColor(Color.BLACK);
        maxPriceSortText.setTextColor(Color.BLACK);
        sortText.setTextColor(Color.BLACK);
    }

    public void dismiss(){
        popup.dismiss();
    }

    @Override
    public void onClick(View v){
        // Clearing first keeps keys from another sort, such as "lat", "lon" or "order", out of the
        // new request.
        filters.clear();
        applySort(v.getId());
        callback.onResult(1002, filters);
        dismiss();
        // The cast holds because only the five sort TextViews have this listener.
        TextView textView = (TextView) v;
        sortText.setText(textView.getText().toString().trim());
        sortText.setTextColor(Color.parseColor("#6400c8"));
    }



    private void applySort(int id){
        switch (id){
            // Smart sort adds no keys, so the callback gets an empty map.
            case R.id.tv_condition_smart:
                selectedId = R.id.tv_condition_smart;
                smartSortText.setTextColor(Color.parseColor("#6400c8"));
                break;
            case R.id.tv_mydistance:
                selectedId = R.id.tv_mydistance;
                distanceSortText.setTextColor(Color.parseColor("#6400c8"));
                filters.put("sort", "distance_min");
                // Coordinates are read from the application instance at tap time and turned into
                // strings by concatenation.
                filters.put("lat", "" + ArtexamApplication.getInstance().latitude);
                filters.put("lon", "" + ArtexamApplication.getInstance().longitude);
                break;
            case R.id.tv_teach_age:
                selectedId = R.id.tv_teach_age;
                teachAgeSortText.setTextColor(Color.parseColor("#6400c8"));
                filters.put("sort", "teach_ages");
                break;
            // Both price sorts use "start_price" and differ only in the "order" value: "asc" here
            // and "desc" below.
            case R.id.tv_min_price:
                selectedId = R.id.tv_min_price;
                minPriceSortText.setTextColor(Color.parseColor("#6400c8"));
                filters.put("sort", "start_price");
                filters.put("order", "asc");
                break;
            case R.id.tv_max_price:
                selectedId = R.id.tv_max_price;
                maxPriceSortText.setTextColor(Color.parseColor("#6400c8"));
                filters.put("sort", "start_price");
                filters.put("order", "desc");
                break;
        }
    }
}
