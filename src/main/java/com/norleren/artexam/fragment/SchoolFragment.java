/*
 * Shows the 学院派 screen: a title bar with its left icon hidden, and a tab strip above a view pager
 * whose pages come from ExamPagerAdapter. The adapter uses the child fragment manager, so the page
 * fragments belong to this fragment rather than to the activity.
 */
package com.norleren.artexam.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.ExamPagerAdapter;
import com.norleren.artexam.views.PagerSlidingTabStrip;

/**
 * 学院派页面
 */
public class SchoolFragment extends Fragment {

    private Activity activity;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;

    private ExamPagerAdapter pagerAdapter;

    public static SchoolFragment newInstance() {
        return new SchoolFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_art_exam, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView tvCenter = (TextView) view.findViewById(R.id.tv_title_center);
        View ivLeft  = view.findViewById(R.id.iv_title_left);
        // INVISIBLE hides the icon but still keeps its space in the layout.
        ivLeft.setVisibility(View.INVISIBLE);
        tvCenter.setText("学院派");
        // The child fragment manager ties the pages' lifecycle to this fragment.
        pagerAdapter = new ExamPagerAdapter(activity, getChildFragmentManager());
        viewPager = (ViewPager) view.findViewById(R.id.vp_exam);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.pst_title);
        viewPager.setAdapter(pagerAdapter);
        // The tab strip is bound only after the pager has its adapter.
        tabStrip.setViewPager(viewPager);
    }
}
