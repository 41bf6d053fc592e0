/*
 * Supplies a two-page fragment pager whose titles come from the exam_title string array. Position
 * 0 gets an ArtExamMapFragment and position 1 a MessageFragment.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.fragment.ArtExamMapFragment;
import com.norleren.artexam.fragment.MessageFragment;

public class ExamPagerAdapter extends FragmentPagerAdapter {

    private String titles[];

    /**
     * This constructor leaves titles unset, while getCount and getPageTitle both read titles.
     */
    public ExamPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public ExamPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.exam_title);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions other than 0 and 1 yield null, so the title array needs at most two entries.
        switch (position) {
            case 0:
                fragment = ArtExamMapFragment.newInstance();
                break;
            case 1:
                fragment = MessageFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
