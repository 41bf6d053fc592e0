/*
 * Supplies the home tab pager. The page count and titles come from the master_title string array,
 * and getItem builds TeacherFragment for position 0 and TeacherListFragment for position 1.
 */
package com.norleren.artexam.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;

/**
 * 首页中的ViewPagerAdapter
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    /**
     * Leaves titles null, so getCount and getPageTitle would throw; only the context constructor
     * sets them.
     */
    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.master_title);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, so only two titles can be backed by pages.
        Fragment fragment = null;
        switch (position) {
            case 0: {
                fragment = TeacherFragment.newInstance();
                break;
            }
            case 1: {
                fragment = TeacherListFragment.newInstance();
                break;
            }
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
