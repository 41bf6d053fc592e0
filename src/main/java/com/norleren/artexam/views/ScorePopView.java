/*
 * Shows a single-column drop-down of five score bands under the anchor and turns a tapped band
 * into score filters for the callback. A tap writes "score[start]" and "score[end]", or removes
 * both for the first band. It then records the band's label under "scoreRange", reports code 103,
 * tells the optional select listener which anchor and row were picked, and closes the popup. The
 * adapter's highlighted row comes from the index given to the constructor or setSelected, not from
 * taps.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ProvinceAdapter2;
import com.norleren.artexam.callback.ResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 分数的弹窗
 */
public class ScorePopView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private View anchor;
    /**
     * Reused across taps; the band keys are overwritten or removed each time, while "scoreRange"
     * stays set.
     */
    private Map<String, String> filters;
    private ListView scoreList;
    private EditText minScoreInput, maxScoreInput;
    private TextView scoreText;
    private ProvinceAdapter2 scoreAdapter;
    /**
     * Labels indexed by list position; they must stay in the same order as the adapter list and
     * the switch in onItemClick, since items[position] becomes the "scoreRange" value.
     */
    private String[] items;
    private int selectedIndex;
    private PopupWindow popup;
    private ResultCallback callback;
    private ArtsPlacePopup.CitySelectListener listener;
    /**
     * The code passed to the callback together with the score filters.
     */
    private static final int REQUEST_CODE_SCORE = 103;

    public ScorePopView(Context context, View anchor, int selectedIndex) {
        this.context = context;
        this.anchor = anchor;
        this.selectedIndex = selectedIndex;
        filters = new HashMap<>();
        initPopup();
    }

    private void initPopup() {
        WindowManager wm = (WindowManager)
                context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();

        View contentView = View.inflate(context, R.layout.view_pop_check_score, null);

        popup = new PopupWindow(contentView, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(context.getResources()
                .getDrawable(R.drawable.search_content_bg));
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);

        bindViews(contentView);
        bindListeners();
    }

    private void bindViews(View contentView) {
        scoreList = (ListView) contentView.findViewById(R.id.lv_check_score);
        items = new String[]{"全部", "300以下", "300-400", "400-500", "500以上"};
        ArrayList<String> list = new ArrayList<>();
        list.add(0, "全部");
        list.add(1, "300以下");
        list.add(2, "300-400");
        list.add(3, "400-500");
        list.add(4, "500以上");
        // selectedIndex marks the highlighted row on creation.
        scoreAdapter = new ProvinceAdapter2(context, selectedIndex);
        scoreAdapter.setData(list);
        scoreList.setAdapter(scoreAdapter);
    }

    private void bindListeners() {
        scoreList.setOnItemClickListener(this);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    // Any dismissal, by tap outside or by dismiss(), reports (-1, -1) to the
                    // listener.
                    listener.onCitySelected(-1, -1);
                }
            }
        });
    }

    public void show() {
        popup.showAsDropDown(anchor, 0, 0);
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 clears the range; rows 1 to 4 map to 0-300, 300-400, 400-500 and 500-1000. For
        // example, a tap on row 2 puts start "300" and end "400".
        switch (position) {
            case 0:
                filters.remove("score[start]");
                filters.remove("score[end]");
                break;
            case 1:
                filters.put("score[start]", "0");
                filters.put("score[end]", "300");
                break;
            case 2:
                filters.put("score[start]", "300");
                filters.put("score[end]", "400");
                break;
            case 3:
                filters.put("score[start]", "400");
                filters.put("score[end]", "500");
                break;
            case 4:
                filters.put("score[start]", "500");
                filters.put("score[end]", "1000");
                break;
        }
        filters.put("scoreRange", items[position]);
        // The callback must be set before the first tap.
        callback.onResult(REQUEST_CODE_SCORE, filters);
        if (listener != null) {
            listener.onCitySelected(anchor.getId(), position);
        }
        // Dismissing a showing PopupWindow runs its dismiss listener, so right after (anchor id,
        // position) the listener also receives (-1, -1).
        dismiss();
    }

    public void setListener(ArtsPlacePopup.CitySelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only moves the adapter highlight; filters stay as they are.
     */
    public void setSelected(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        scoreAdapter.setSelectedPosition(this.selectedIndex);
    }
}
