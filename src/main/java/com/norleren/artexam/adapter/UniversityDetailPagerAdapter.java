/*
 * Serves four university detail pages from fragments built once in field initializers, titled from
 * university_deital_title. Unlike the other pagers here, the page count comes from the caller
 * through the constructor rather than from the title array.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.fragment2.InfoFragment;
import com.norleren.artexam.fragment2.ProfessorFragment;
import com.norleren.artexam.fragment2.SchoolInfoFragment;
import com.norleren.artexam.fragment2.SchoolTrainFragment;

public class UniversityDetailPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;
    InfoFragment infoFragment = new InfoFragment();
    SchoolInfoFragment schoolInfoFragment = new SchoolInfoFragment();
    ProfessorFragment professorFragment = new ProfessorFragment();
    SchoolTrainFragment schoolTrainFragment = new SchoolTrainFragment();
    private Fragment[] fragments;
    private int count;

    public UniversityDetailPagerAdapter(Context context, FragmentManager fm, int count) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.university_deital_title);
        // count must lie between 0 and four and within the title array's length, since getItem and
        // getPageTitle index those arrays with each position. A count of 2 shows only the first
        // two fragments.
        this.count = count;
        // Field initializers run before this constructor body, so all four fragments already exist
        // here.
        fragments = new Fragment[]{infoFragment, schoolInfoFragment, professorFragment, schoolTrainFragment};
    }

    /**
     * Sets no titles, fragments or count, so getCount returns 0 for an adapter built this way.
     */
    public UniversityDetailPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
