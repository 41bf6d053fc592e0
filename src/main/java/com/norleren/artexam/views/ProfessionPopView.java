/*
 * Shows a two-column drop-down under the anchor. The left list holds department bundles and the
 * right list holds the string tags of the department picked on the left. setDepartments fills both
 * lists, and a left click swaps the right list's contents. A right click builds the "d_name" and
 * "p_name" filters, updates the anchor's label, reports the filters through the callback and
 * closes the popup. departmentPosition, professionPosition and selectedPosition carry the last
 * pick between showings so show() can restore it, and reset() sets all three to -1, which show()
 * and dismiss() treat as nothing to restore.
 */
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

public class ProfessionPopView implements AdapterView.OnItemClickListener {

    /**
     * Key of the department most recently clicked or confirmed; it becomes the anchor label when
     * the "全部专业" entry is picked.
     */
    private String selectedDepartment = "";

    private static final String LOG_TAG = "PopProfessionView";

    private Context context;
    private View anchor;
    private PopupWindow popup;
    private ListView departmentList;
    private ListView professionList;

    private PopItemAdapter departmentAdapter;
    private StringPopAdapter professionAdapter;

    /**
     * Filters handed to the callback; the shown code adds or removes only the "d_name" and
     * "p_name" keys, and the same map instance is passed on every confirm.
     */
    private Map<String, Object> filters;

    private ResultCallback callback;

    private TextView professionText;

    /**
     * Confirmed left and right rows, restored by show(); -1 after reset() means nothing is
     * restored. selectedPosition is the left row last clicked, which dismiss() unchecks.
     */
    private int departmentPosition = 0;
    private int professionPosition = 0;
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
        departmentAdapter = new PopItemAdapter(context);
        professionAdapter = new StringPopAdapter(context);
    }

    private void initViews(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        View contentView = View.inflate(context, R.layout.popwindow_university, null);
        departmentList = (ListView) contentView.findViewById(R.id.lv_citys);
        professionList = (ListView) contentView.findViewById(R.id.lv_university);
        // Full screen width and content height; with a background drawable and outside touch
        // enabled, a tap outside closes the popup.
        popup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // The label is looked up inside the anchor, so the anchor must contain
        // tv_profession_select.
        professionText = (TextView) anchor.findViewById(R.id.tv_profession_select);
        departmentList.setAdapter(departmentAdapter);
        professionList.setAdapter(professionAdapter);
    }

    private void bindListeners(){
        departmentList.setOnItemClickListener(this);
        professionList.setOnItemClickListener(this);
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public void setDepartments(List<StringListBundle> departments){
        departmentAdapter.clearItems();
        professionAdapter.clearItems();
        if(departments != null && departments.size() > 0){
            departmentAdapter.appendItems(departments);
            // The right list starts with the first department's tags, matching the default
            // departmentPosition of 0.
            professionAdapter.replaceItems(departmentAdapter.getItem(0).getTags());
        }
    }

    public void show(){
        // Restores the last pick. getItem(departmentPosition) needs the left adapter to hold that
        // position, so setDepartments must have supplied items before the first show.
        if (departmentPosition != -1) {
            departmentList.setItemChecked(departmentPosition, true);//  重新设置选中效果
            departmentList.smoothScrollToPosition(departmentPosition);
            professionAdapter.replaceItems(departmentAdapter.getItem(departmentPosition).getTags());
            professionList.smoothScrollToPosition(professionPosition);
            professionList.setItemChecked(professionPosition, true);
        }
        popup.showAsDropDown(anchor, 2, -5);
    }

    public void dismiss(){
        if (departmentPosition != -1) {
            // Unchecks the last clicked left row rather than departmentPosition; show() checks
            // departmentPosition again on the next showing.
            departmentList.setItemChecked(selectedPosition, false);//  重新设置选中效果
        }
        popup.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        switch (parent.getId()){
            case R.id.lv_citys:
                // A left click only previews: the right list shows the new tags and row 0 is
                // checked, but no filter changes and the popup stays open.
                selectedPosition = position;
                StringListBundle department = departmentAdapter.getItem(position);
                selectedDepartment = department.getKey();
                List<String> professions = department.getTags();
                professionAdapter.replaceItems(professions);
                professionList.setItemChecked(0, true);
                break;
            case R.id.lv_university:
                professionPosition = position;
                // The department comes from the left list's checked row, not from
                // selectedPosition; getCheckedItemPosition gives -1 when no row is checked, which
                // falls back to 0, so the first department's key is used then.
                departmentPosition = departmentList.getCheckedItemPosition();
                departmentPosition = departmentPosition == -1 ? 0 : departmentPosition;
                String departmentName = departmentAdapter.getItem(departmentPosition).getKey();
                selectedDepartment = departmentName;
                // contains() is a substring test on the fixed text, so a department key equal to
                // "全部院系" drops the d_name filter instead of adding it.
                if("全部院系".contains(departmentName)){
                    filters.remove("d_name");
                } else {
                    filters.put("d_name", departmentName);
                }
                String professionName = professionAdapter.getItem(position);
                // Likewise, picking the "全部专业" entry drops p_name and labels the anchor with the
                // department rather than the entry.
                if("全部专业".contains(professionName)){
                    // With an empty department key, the label falls back to "全部".
                    if(TextUtils.isEmpty(selectedDepartment)) selectedDepartment = "全部";
                    professionText.setText(selectedDepartment);
                    filters.remove("p_name");
                } else {
                    filters.put("p_name", professionName);
                    professionText.setText(professionName);
                }
                // Code 100 goes with the filters; setCallback must have been called before a
                // right-list click, since the callback is used without a check.
                callback.onResult(100, filters);
                dismiss();
                professionText.setTextColor(Color.parseColor("#6400c8"));
                // Stores the confirmed rows in both adapters after dismissing, so the highlight is
                // in place for the next show().
                departmentAdapter.setSelectedPosition(departmentPosition);
                professionAdapter.setSelectedPosition(professionPosition);
                break;
        }
    }

    /**
     * Empties both lists and the left list's checked row, so setDepartments must run again before show()
     * has anything to display.
     */
    public void reset(){
        departmentList.clearChoices();
        departmentAdapter.clearItems();
        departmentAdapter.setSelectedPosition(-1);
        professionAdapter.clearItems();
        professionAdapter.setSelectedPosition(-1);
        professionText.setText("全部专业");
        professionText.setTextColor(Color.parseColor("#acaaaa"));
        departmentPosition = -1;
        professionPosition = -1;
        selectedPosition = -1;
        filters.remove("d_name");
        filters.remove("p_name");
    }
}
