/*
 * Shows a drop-down of teacher filters under the anchor: teaching type, trial listening, gender
 * and price band. It sends the collected choices when the confirm text is tapped. The first three
 * are radio groups whose checked-change events write "teach_type", "is_listening" and "gender".
 * The price buttons are handled by click events that write "price_start" and "price_end" and check
 * one price button by hand. show() clears the conditions map, so confirm reports only keys set
 * since the popup was last shown, with code 1006.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norleren.artexam.R;
import com.norleren.artexam.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherConditionView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Context context;
    private View anchor;
    private PopupWindow popup;

    /**
     * Keys written since the last show(); a "no limit" choice stores an empty string, so the key
     * is present rather than absent.
     */
    private Map<String, String> conditions;
    /**
     * All six price buttons, no-limit last; selectPrice unchecks them through this list, and
     * bindListeners attaches their click listeners through it.
     */
    private List<RadioButton> priceButtons ;

    private RadioButton teachTypeNoButton;
    private RadioButton teachTypeTeacherButton;
    private RadioButton teachTypeStudentButton;
    private RadioButton listenNoLimitButton;
    private RadioButton listenYesButton;
    private RadioButton listenNoButton;
    private RadioButton sexNoLimitButton;
    private RadioButton sexManButton;
    private RadioButton sexWomanButton;

    private RadioButton priceNoLimitButton;
    private RadioButton price100Button;
    private RadioButton price200Button;
    private RadioButton price400Button;
    private RadioButton price600Button;
    private RadioButton price800Button;

    private RadioGroup teachTypeGroup;
    private RadioGroup listenGroup;
    private RadioGroup sexGroup;
    /**
     * priceGroup gets no listener; price choices arrive through onClick.
     */
    private RadioGroup priceGroup;

    private ResultCallback callback;

    public TeacherConditionView(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
        // Both collections must exist before initPopup, since bindViews fills priceButtons.
        conditions = new HashMap<String, String>();
        priceButtons = new ArrayList<RadioButton>();
        initPopup();
    }

    private void initPopup(){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        View contentView = View.inflate(context, R.layout.popwindow_teacher_condition, null);
        popup = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.search_content_bg));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        bindViews(contentView);
        // bindViews must run first, because bindListeners uses the groups and the filled
        // priceButtons list.
        bindListeners(contentView);
    }

    private void bindViews(View contentView){
        teachTypeGroup = (RadioGroup) contentView.findViewById(R.id.rg_teach_type);
        listenGroup = (RadioGroup) contentView.findViewById(R.id.rg_is_listen);
        sexGroup = (RadioGroup) contentView.findViewById(R.id.rg_sex);
        priceGroup = (RadioGroup) contentView.findViewById(R.id.rg_price);

        teachTypeNoButton = (RadioButton) contentView.findViewById(R.id.rb_teach_type_no);
        teachTypeStudentButton = (RadioButton) contentView.findViewById(R.id.rb_teach_type_student);
        teachTypeTeacherButton = (RadioButton) contentView.findViewById(R.id.rb_teach_type_teacher);
        listenNoLimitButton = (RadioButton) contentView.findViewById(R.id.rb_listen_nolimit);
        listenYesButton = (RadioButton) contentView.findViewById(R.id.rb_listen_yes);
        listenNoButton = (RadioButton) contentView.findViewById(R.id.rb_listen_no);
        sexNoLimitButton = (RadioButton) contentView.findViewById(R.id.rb_sex_nolimit);
        sexManButton = (RadioButton) contentView.findViewById(R.id.rb_sex_man);
        sexWomanButton = (RadioButton) contentView.findViewById(R.id.rb_sex_woman);

        priceNoLimitButton = (RadioButton) contentView.findViewById(R.id.rb_price_nolimit);
        price100Button = (RadioButton) contentView.findViewById(R.id.rb_price_100);
        price200Button = (RadioButton) contentView.findViewById(R.id.rb_price_200);
        price400Button = (RadioButton) contentView.findViewById(R.id.rb_price_400);
        price600Button = (RadioButton) contentView.findViewById(R.id.rb_price_600);
        price800Button = (RadioButton) contentView.findViewById(R.id.rb_price_800);
        priceButtons.add(price100Button);
        priceButtons.add(price200Button);
        priceButtons.add(price400Button);
        priceButtons.add(price600Button);
        priceButtons.add(price800Button);
        priceButtons.add(priceNoLimitButton);
    }

    private void bindListeners(View contentView){
        // The confirm text and all price buttons share this class's onClick, told apart by view
        // id.
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        teachTypeGroup.setOnCheckedChangeListener(this);
        listenGroup.setOnCheckedChangeListener(this);
        sexGroup.setOnCheckedChangeListener(this);
        for(int i = 0; i < priceButtons.size(); i++){
            priceButtons.get(i).setOnClickListener(this);
        }
    }

    public void setCallback(ResultCallback callback){
        this.callback = callback;
    }

    public void show(){
        // Clears only the map; the radio buttons keep their checks from the previous showing.
        conditions.clear();
        popup.showAsDropDown(anchor, 2, -5);
    }

    private void resetChecks(){
        for(int i = 0; i < priceButtons.size(); i++){
            priceButtons.get(i).setChecked(false);
        }
        teachTypeNoButton.setChecked(false);
        teachTypeTeacherButton.setChecked(false);
        teachTypeStudentButton.setChecked(false);
        sexNoLimitButton.setChecked(false);
        sexManButton.setChecked(false);
        sexWomanButton.setChecked(false);
        listenNoLimitButton.setChecked(false);
        listenYesButton.setChecked(false);
        listenNoButton.setChecked(false);
    }

    public void dismiss(){
        popup.dismiss();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_confirm:
                // Closes the popup before reporting; the callback must be set, as it is used
                // without a check.
                popup.dismiss();
                callback.onResult(1006, conditions);
                break;
            // Each price button sets both bounds, replacing the previous pick; for example,
            // rb_price_200 gives start "20000" and end "40000".
            case R.id.rb_price_nolimit:
                conditions.put("price_start", "");
                conditions.put("price_end", "");
                selectPrice(priceNoLimitButton);
                break;
            case R.id.rb_price_100:
                conditions.put("price_start", "10000");
                conditions.put("price_end", "20000");
                selectPrice(price100Button);
                break;
            case R.id.rb_price_200:
                conditions.put("price_start", "20000");
                conditions.put("price_end", "40000");
                selectPrice(price200Button);
                break;
            case R.id.rb_price_400:
                conditions.put("price_start", "40000");
                conditions.put("price_end", "60000");
                selectPrice(price400Button);
                break;
            case R.id.rb_price_600:
                conditions.put("price_start", "60000");
                conditions.put("price_end", "80000");
                selectPrice(price600Button);
                break;
            // The top band has only a lower bound, with its end stored as an empty string.
            case R.id.rb_price_800:
                conditions.put("price_start", "80000");
                conditions.put("price_end", "");
                selectPrice(price800Button);
                break;
        }
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId){
        // Fires only when a group's checked button changes; ids from all three groups share one
        // switch, and each case writes the key of its own group.
        switch (checkedId){
            case R.id.rb_teach_type_no:
                conditions.put("teach_type", "");
                break;
            case R.id.rb_teach_type_student:
                conditions.put("teach_type", "学生上门");
                break;
            case R.id.rb_teach_type_teacher:
                conditions.put("teach_type", "老师上门");
                break;
            case R.id.rb_listen_nolimit:
                conditions.put("is_listening", "");
                break;
            case R.id.rb_listen_no:
                conditions.put("is_listening", "false");
                break;
            case R.id.rb_listen_yes:
                conditions.put("is_listening", "true");
                break;
            case R.id.rb_sex_nolimit:
                conditions.put("gender", "");
                break;
            case R.id.rb_sex_man:
                conditions.put("gender", "male");
                break;
            case R.id.rb_sex_woman:
                conditions.put("gender", "female");
                break;
        }
    }

    /**
     * Unchecks every price button and then checks the given one, so exactly one price button is
     * checked after a click.
     */
    private void selectPrice(RadioButton button){
        for(int i = 0; i < priceButtons.size(); i++){
            priceButtons.get(i).setChecked(false);
        }
        button.setChecked(true);
    }

}
