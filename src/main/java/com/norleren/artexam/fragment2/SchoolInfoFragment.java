/*
 * Shows a school's address, website and a line of highlights from an ExamDetail posted on the
 * default EventBus. Tapping the website opens it in ArticleDetailActivity. Registration happens in
 * onAttach and is undone in onDestroy. onEvent writes into views looked up in onCreateView, so the
 * view must exist first.
 */
package com.norleren.artexam.fragment2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.activitys.ArticleDetailActivity;
import com.norleren.artexam.model.ExamDetail;
import com.norleren.artexam.util.UiUtil;

import java.util.List;

public class SchoolInfoFragment extends Fragment implements View.OnClickListener {
    private TextView addressView;
    private TextView siteView;
    private TextView phoneView;
    private LinearLayout siteLayout;

    private String siteUrl;
    private ExamDetail schoolInfo;
    private Activity activity;

    public SchoolInfoFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_school_info, container, false);
        addressView = (TextView) contentView.findViewById(R.id.tv_school_address);
        siteView = (TextView) contentView.findViewById(R.id.tv_school_site);
        phoneView = (TextView) contentView.findViewById(R.id.tv_school_phone);
        siteLayout = (LinearLayout) contentView.findViewById(R.id.ll_school_site);
        siteView.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The address comes from the detail's subtitle and the site URL from its summary. An empty URL
     * hides the whole site row; otherwise the URL is wrapped in u tags so that Html.fromHtml
     * renders it underlined.
     */
    public void onEvent(ExamDetail data) {
        schoolInfo = data;
        addressView.setText(data.getSubtitle());
        siteUrl = data.getSummary();
        if (TextUtils.isEmpty(siteUrl)) {
            siteLayout.setVisibility(View.GONE);
        } else {
            siteView.setText(Html.fromHtml("<u>" + siteUrl + "</u>"));
        }
        // Entries are joined with four spaces, each followed by its separator, the last included.
        // Four entries a, b, c, d give "a    b" then a line break then "c    d    ". Three entries
        // stay on one line as "a    b    c    ". The list is raw, so each element is cast to
        // String.
        List highlights = data.getHighlights();
        StringBuffer sb = new StringBuffer();
        if (highlights != null && highlights.size() > 0) {
            for (int i = 0; i < highlights.size(); i++) {
                // with more than three entries, break the line after the second one
                if (highlights.size() > 3 && i == 1) {
                    sb.append((String) highlights.get(i) + "\n");
                    // The extra 10 dp of line spacing is applied only when the break is inserted.
                    phoneView.setLineSpacing(UiUtil.dpToPx(10), 1f);
                } else {
                    sb.append((String) highlights.get(i) + "    ");
                }
            }
        }
        // A null or empty list leaves phoneView with an empty string.
        phoneView.setText(sb.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        // Uses schoolInfo, which is set only by onEvent; a tap before it arrives does nothing.
        if (schoolInfo != null) ArticleDetailActivity.start(activity, "", siteUrl, schoolInfo.getCode());
    }
}
