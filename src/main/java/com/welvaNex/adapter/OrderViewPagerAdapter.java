/*
 * Serves a fixed list of OrderFragment instances to a ViewPager, one page per fragment. Each
 * page's title is the entry at the same index in the titles array. The page count comes from the
 * fragment list alone, so the titles array needs at least as many entries, or getPageTitle throws.
 */
package com.welvaNex.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welvaNex.fragment.OrderFragment;

import java.util.List;

/**
 * The order tabs: one OrderFragment per title.
 */
public class OrderViewPagerAdapter extends FragmentPagerAdapter {
    private List<OrderFragment> mFragments;
    private String[] mTitles;

    public OrderViewPagerAdapter(FragmentManager fm, List<OrderFragment> fragments, String[] titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // The fragment returned is the instance held in the list. No new fragment is created per
        // position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
