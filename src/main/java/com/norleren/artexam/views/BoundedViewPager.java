/*
 * A ViewPager that lets a nested ViewPager keep horizontal swipes until that inner pager reaches
 * its first or last page; after that, the outer pager scrolls.
 */
package com.norleren.artexam.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class BoundedViewPager extends ViewPager {
	public BoundedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// For a child pager, dx < 0 on the last page (for example, item 2 of 3) or dx > 0 on page
		// 0 returns false, so the outer pager scrolls; an inner pager with no adapter still takes
		// the swipe.
		if (v != this && v instanceof ViewPager) {
			ViewPager pager = (ViewPager)v;
			if (pager.getAdapter() != null) {
				int count = pager.getAdapter().getCount();
				int currentPosition = pager.getCurrentItem();
				if ((currentPosition == count - 1 && dx < 0) || (currentPosition == 0 && dx > 0)) {
					return false;
				}
			}
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

}
