/*
 * Shows a two-column drop-down in which the left list holds teacher groups and the right list
 * holds the subject triples of the group picked on the left. A left click swaps the right list and
 * clears its highlight. A right click takes the triple's first string as the course name for the
 * callback and its second as the label shown on the anchor, then closes the popup. subjectPosition
 * links the two steps, since the label can fall back to the picked group's name.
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
import com.norleren.artexam.adapter.PopSelectAdapter;
import com.norleren.artexam.adapter.SelectableTextAdapter;
import com.norleren.artexam.callback.ResultCallback;
import com.norleren.artexam.model.StringTriple;
import com.norleren.artexam.model.TeacherBrief;

import java.util.ArrayList;
import java.util.List;

public class SubjectPopView implements AdapterView.OnItemClickListener {

    private static final String LOG_TAG = "PopSubjectView";

    /**
     * First string of the chosen triple; setGroups presets it to the first course of the first
     * group.
     */
    private String selectedCourseName;

    private Context context;
    private View anchor;
    private ListView subjectList;
    private ListView courseList;
    private PopupWindow popup;

    private List<TeacherBrief> groups;

    private PopSelectAdapter courseAdapter;
    private SelectableTextAdapter subjectAdapter;

    private ResultCallback<String> callback;

    /**
     * Left row last clicked; starts at 0, which matches the group whose courses setGroups loads
     * first.
     */
    private int subjectPosition;

    private TextView selectedText;

    public SubjectPopView(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
        initAdapters();
        initViews();
        bindListeners();
    }

    private void initAdapters(){
        groups = new ArrayList<>();
        subjectAdapter = new SelectableTextAdapter(context);
        courseAdapter = new PopSelectAdapter(context);
    }

    private void initViews(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        View contentView = View.inflate(context, R.layout.popwindow_subject_condition, null);
        subjectList = (ListView) contentView.findViewById(R.id.lv_subject);
        courseList = (ListView) contentView.findViewById(R.id.lv_course);
        popup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // The anchor itself is cast, so it must be a TextView.
        selectedText = (TextView) anchor;
        subjectList.setAdapter(subjectAdapter);
        courseList.setAdapter(courseAdapter);
    }

    private void bindListeners(){
        subjectList.setOnItemClickListener(this);
        courseList.setOnItemClickListener(this);
    }

    /**
     * groups must be non-empty and its first group must hold at least one subject, since both are
     * read with get(0).
     */
    public void setGroups(List<TeacherBrief> groups){
        this.groups = groups;
        subjectAdapter.appendItems(groups);
        List<StringTriple> courses = this.groups.get(0).getSubjects();
        courseAdapter.replaceItems(courses);
        selectedCourseName = this.groups.get(0).getSubjects().get(0).getFirst();
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public void show(){
        popup.showAsDropDown(anchor, 2, -5);
    }

    public void dismiss(){
        popup.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){
        switch (parent.getId()){
            case R.id.lv_subject:
                subjectPosition = position;
                List<StringTriple> courses = groups.get(position).getSubjects();
                courseAdapter.replaceItems(courses);
                // -1 clears the right highlight because the list now shows another group's
                // courses.
                courseAdapter.setSelectedPosition(-1);
                subjectAdapter.setSelectedPosition(subjectPosition);
                break;
            case R.id.lv_course:
                selectedCourseName = courseAdapter.getItem(position).getFirst();
                String substituteName = courseAdapter.getItem(position).getSecond();
                courseAdapter.setSelectedPosition(position);
                // When the second string is "全部", the anchor shows the group name at
                // subjectPosition instead; for example, the "全部" row of group 2 labels the anchor
                // with group 2's name.
                if(substituteName.equals("全部")){
                    selectedText.setText(subjectAdapter.getItem(subjectPosition).getName());
                } else {
                    selectedText.setText(substituteName);
                }
                selectedText.setTextColor(Color.parseColor("#6400c8"));
                // Closes before reporting code 1003 with the course name; setCallback must have
                // run first.
                dismiss();
                callback.onResult(1003, selectedCourseName);
                break;
        }
    }

}
