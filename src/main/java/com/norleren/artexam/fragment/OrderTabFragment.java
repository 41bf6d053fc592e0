/*
 * Shows a swipeable set of pages from VoicePagerAdapter, with a PagerSlidingTabStrip as their tab
 * header, and opens on the first page. The adapter is made in onAttach, before any view exists.
 * onCreateView then inflates the layout and gives that same adapter to the pager in bindViews.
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

import com.norleren.artexam.R;
import com.norleren.artexam.adapter.VoicePagerAdapter;
import com.norleren.artexam.views.PagerSlidingTabStrip;

public class OrderTabFragment extends Fragment {
    private ViewPager viewPager;
    private Activity activity;
    private VoicePagerAdapter pagerAdapter;

    public static OrderTabFragment newInstance() {
        return new OrderTabFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Built on the child fragment manager, so the page fragments are nested in this fragment
        // and managed with it rather than by the activity.
        pagerAdapter = new VoicePagerAdapter(activity, getChildFragmentManager());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voice, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.vp_order);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.pst_title);

        viewPager.setAdapter(pagerAdapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }
}
