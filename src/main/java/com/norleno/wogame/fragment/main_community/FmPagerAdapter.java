/*
 * Serves pager pages from a fragment list given by the caller: page n is element n, and the page
 * count is the list size.
 */
package com.norleno.wogame.fragment.main_community;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the community tab: one page per fragment, in list order.
 */
public class FmPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public FmPagerAdapter(ArrayList<Fragment> fragments, FragmentManager fm) {
        super(fm);
        // Only the reference is kept, so later changes to the caller's list change getItem and
        // getCount.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
