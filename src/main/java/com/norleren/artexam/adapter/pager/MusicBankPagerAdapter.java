/*
 * Supplies the course pages: outline, curriculum, teachers and trends, each taken from its
 * fragment's getInstance method. The tab titles and the page count come from the music_bank string
 * array.
 */
package com.norleren.artexam.adapter.pager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.home.course.CurriculumFragment;
import com.norleren.artexam.home.course.OutlineFragment;
import com.norleren.artexam.home.course.TeacherFragment;
import com.norleren.artexam.home.course.TrendsFragment;

public class MusicBankPagerAdapter extends FragmentPagerAdapter {

	private String[] titles;

	public MusicBankPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public MusicBankPagerAdapter(Context context, FragmentManager fm) {
		super(fm);
		titles = context.getResources().getStringArray(R.array.music_bank);
	}

	@Override
	public int getCount() {
		// The page count follows the length of the music_bank array, while getItem handles only
		// positions 0 to 3.
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;

		switch (position) {
			case 0:
				fragment=OutlineFragment.getInstance();
				break;
			case 1:
				fragment=CurriculumFragment.getInstance();
				break;
			case 2:
				fragment=TeacherFragment.getInstance();
				break;
			case 3:
				fragment=TrendsFragment.getInstance();
				break;
		}
		return fragment;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
