/*
 * Serves two voice pages: position 0 creates a VoiceFragment and position 1 a VoiceListFragment,
 * each built on request, with titles from voice_title. The page count is the title array's length.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.fragment.VoiceFragment;
import com.norleren.artexam.fragment.VoiceListFragment;

public class VoicePagerAdapter extends FragmentPagerAdapter {


    private String[] titles;

    /**
     * Leaves titles null, so getCount and getPageTitle depend on the Context constructor.
     */
    public VoicePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public VoicePagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.voice_title);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, so voice_title should hold at most two
        // titles.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = VoiceFragment.newInstance();
                break;
            case 1:
                fragment = VoiceListFragment.newInstance();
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
