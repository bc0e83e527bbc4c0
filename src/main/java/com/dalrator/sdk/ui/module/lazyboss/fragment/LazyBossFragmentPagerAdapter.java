/*
 * Gives a ViewPager one page per element of the given fragment list, page i being element i; the
 * list is kept, so its size at each call is the page count.
 */
package com.dalrator.sdk.ui.module.lazyboss.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a ViewPager: the given fragments, in their order.
 */
public class LazyBossFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List fragments;

    public LazyBossFragmentPagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
