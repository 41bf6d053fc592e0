/*
 * Supplies a view pager with a fixed set of three detail pages, titled from the detail_title
 * string array. The fragment instances are created once per adapter in field initializers, so
 * getItem hands back the same objects on every call instead of building new ones.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.detail.ClassListFragment;
import com.norleren.artexam.detail.TeacherImagesFragment;
import com.norleren.artexam.detail.TeacherInfoFragment;

public class DetailPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public DetailPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        // The array's length is the page count, and getItem indexes the three-entry fragment array
        // with each page position, so this array should hold no more than three titles.
        this.titles = context.getResources().getStringArray(R.array.detail_title);
        // Field initializers run before a constructor body, so all three fragment fields are
        // already non-null when this array is built.
        fragments = new Fragment[]{classListFragment, teacherInfoFragment, teacherImagesFragment};
    }

    /**
     * Loads neither titles nor fragments, so getCount, getItem and getPageTitle depend on the
     * Context constructor.
     */
    public DetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    ClassListFragment classListFragment = ClassListFragment.newInstance();
    TeacherInfoFragment teacherInfoFragment = TeacherInfoFragment.newInstance();
    TeacherImagesFragment teacherImagesFragment = TeacherImagesFragment.newInstance();
    private Fragment[] fragments;
}
