/*
 * Creates a fresh subject fragment for each of positions 0 to 3 when asked, with page titles from
 * subject_title. FragmentPagerAdapter calls getItem only when the FragmentManager does not already
 * hold the fragment for a position, so a new instance is built just the first time a page is
 * needed.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.home.subject.BaseSubjectFragment;
import com.norleren.artexam.home.subject.ChineseMusicFragment;
import com.norleren.artexam.home.subject.OtherSubjectFragment;
import com.norleren.artexam.home.subject.VocalMusicFragment;
import com.norleren.artexam.home.subject.WesternMusicFragment;

public class SubjectPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    /**
     * Leaves titles null, so getCount and getPageTitle depend on the Context constructor.
     */
    public SubjectPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public SubjectPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.subject_title);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0 to 3 fall through the switch and return null. Because the page count
        // is the title array's length, that array should hold at most four entries.
        BaseSubjectFragment fragment = null;
        switch (position) {
            case 0:
                fragment = WesternMusicFragment.newInstance();
                break;
            case 1:
                fragment = ChineseMusicFragment.newInstance();
                break;
            case 2:
                fragment = VocalMusicFragment.newInstance();

                break;
            case 3:
                fragment = OtherSubjectFragment.newInstance();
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
