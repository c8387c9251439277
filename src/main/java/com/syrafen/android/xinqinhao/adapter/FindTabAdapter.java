/*
 * Feeds a FragmentPagerAdapter from a list of fragments and a parallel list of tab titles.
 * Position i maps to the i-th element of both lists, so the two lists must have the same length
 * and the same order.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * TabLayout + ViewPager 的Fragment适配器
 */
public class FindTabAdapter extends FragmentPagerAdapter {

    /**
     * Both lists are kept by reference. Changing them later without notifyDataSetChanged leaves
     * the pager out of step.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FindTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragments alone, so a shorter title list makes
        // getPageTitle throw IndexOutOfBoundsException.
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // TabLayout.setupWithViewPager rebuilds its tabs from these titles.
        return mTitles.get(position);
    }
}
