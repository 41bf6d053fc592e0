/*
 * Supplies the four fixed order tabs: all, waiting for payment, waiting for class and completed.
 * Each tab gets a fresh fragment from its factory method, and the titles come from the order_title
 * string array.
 */
package com.norleren.artexam.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.norleren.artexam.R;
import com.norleren.artexam.fragment.BaseOrderFragment;
import com.norleren.artexam.fragment.CompleteFragment;
import com.norleren.artexam.fragment.OrderAllFragment;
import com.norleren.artexam.fragment.WaitClassFragment;
import com.norleren.artexam.fragment.WaitPayFragment;

/**
 * 订单界面的PagerAdapter
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private String[] titles;

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public OrderPagerAdapter(Context context,FragmentManager fm) {
        super(fm);
        // The array needs an entry for each of the positions 0 to 3 that getPageTitle reads.
        titles=context.getResources().getStringArray(R.array.order_title);
    }

    @Override
    public Fragment getItem(int position) {
        BaseOrderFragment fragment = null;
        switch (position) {
            case 0:
                fragment = OrderAllFragment.newInstance();
                break;
            case 1:
                fragment=WaitPayFragment.newInstance();
                break;
            case 2:
                fragment=WaitClassFragment.newInstance();
                break;
            case 3:
                fragment=CompleteFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Fixed at four to match the four cases in getItem.
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
