/*
 * Feeds a ViewPager from two parallel lists, fragments and their titles, filled through addFrag.
 * The pager asks for the count, the fragment and the title by the same position, so both lists
 * must always stay the same length.
 */
package com.tm.almutadaber.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager over the added fragments. The state-keeping kind drops fragments far from the current
 * page, which matters with 604 pages.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Adding to both lists in one call keeps each title at its fragment's index; pages added after
     * the adapter is attached show up only once the pager is told the data changed.
     */
    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
