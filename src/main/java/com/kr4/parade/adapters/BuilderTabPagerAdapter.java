/*
 * Supplies a view pager with tab pages: a home list, a builder list and a photo gallery at
 * positions 0 to 2, and a placeholder fragment at any later position. The page count starts at
 * five and can be changed with setPageCount, which only changes what getCount reports.
 */
package com.kr4.parade.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kr4.kr4lib.fragments.DummyFragment;
import com.kr4.parade.fragments.tabs.BuilderListFragment;
import com.kr4.parade.fragments.tabs.HomeListFragment;
import com.kr4.parade.fragments.tabs.PhotoGalleryFragment;

public class BuilderTabPagerAdapter extends FragmentPagerAdapter {

    final int PAGE_COUNT = 5;
    private int pageCount = PAGE_COUNT;

    public BuilderTabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with the default count of 5, positions 3 and 4 reach the final branch and each
        // gets a new DummyFragment.
        if (position == 0) {
            return HomeListFragment.newInstance();
        } else if (position == 1) {
            return BuilderListFragment.newInstance();
        } else if (position == 2) {
            return PhotoGalleryFragment.newInstance();
        } else {
            return new DummyFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + (position + 1);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
