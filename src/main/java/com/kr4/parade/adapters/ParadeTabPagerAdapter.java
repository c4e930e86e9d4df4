/*
 * Builds a view pager's tab list from HBASettings: home is always first, then the map, builder,
 * info, gallery and ticket tabs follow in that fixed order when each one's flag is on. The list
 * holds type codes rather than fragments, so getItem maps a position to its code and then creates
 * a new fragment for it. getFragmentTypeForPosition and getPositionForFragment translate between
 * positions and codes. The adapter also remembers the page made primary and asks a map page to set
 * up its map whenever it is primary.
 */
package com.kr4.parade.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.kr4.kr4lib.fragments.DummyFragment;
import com.kr4.parade.fragments.tabs.BuilderListFragment;
import com.kr4.parade.fragments.tabs.HomeMapFragment;
import com.kr4.parade.fragments.tabs.InfoFragment;
import com.kr4.parade.fragments.tabs.MyTicketFragment;
import com.kr4.parade.fragments.tabs.ParadeHomeListFragment;
import com.kr4.parade.fragments.tabs.PhotoGalleryFragment;
import com.kr4.parade.store.HBASettings;

import java.util.ArrayList;
import java.util.List;

public class ParadeTabPagerAdapter extends FragmentPagerAdapter {

    public static final int FRAGMENT_HOME = 0;
    public static final int FRAGMENT_MAP = 1;
    public static final int FRAGMENT_BUILDER = 2;
    public static final int FRAGMENT_INFO = 3;
    public static final int FRAGMENT_GALLERY = 4;
    public static final int FRAGMENT_TICKET = 5;
    /**
     * Type codes in tab order, filled in the constructor from the settings read at that moment;
     * getCount and getItem both index into it.
     */
    private List<Integer> fragmentList = new ArrayList<>();
    private Fragment currentFragment;

    public ParadeTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        fragmentList.add(FRAGMENT_HOME);
        HBASettings settings = HBASettings.getInstance(context);
        if (settings.isShowMapTab())
            fragmentList.add(FRAGMENT_MAP);
        if (settings.isShowBuilderTab())
            fragmentList.add(FRAGMENT_BUILDER);
        if (settings.isShowInfoTab())
            fragmentList.add(FRAGMENT_INFO);
        if (settings.isShowGalleryTab())
            fragmentList.add(FRAGMENT_GALLERY);
        if (settings.isShowTicketTab())
            fragmentList.add(FRAGMENT_TICKET);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Example: with only the gallery flag on, the list is [0, 4], so position 1 yields a
        // PhotoGalleryFragment.
        int type = fragmentList.get(position);
        if (type == FRAGMENT_HOME) {
            return ParadeHomeListFragment.newInstance();
        } else if (type == FRAGMENT_MAP) {
            return HomeMapFragment.newInstance();
        } else if (type == FRAGMENT_BUILDER) {
            return BuilderListFragment.newInstance();
        } else if (type == FRAGMENT_INFO) {
            return new InfoFragment();
        } else if (type == FRAGMENT_GALLERY) {
            return PhotoGalleryFragment.newInstance();
        } else if (type == FRAGMENT_TICKET) {
            return MyTicketFragment.newInstance();
        } else {
            return new DummyFragment();
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (currentFragment != object) {
            currentFragment = (Fragment) object;
        }

        // This runs on every primary-item call, including repeat calls for the same page, so
        // setupMapFragment can be called more than once for one map page.
        if (currentFragment instanceof HomeMapFragment) {
            ((HomeMapFragment) currentFragment).setupMapFragment();
        }

        super.setPrimaryItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "Page " + (position + 1);
    }

    public int getFragmentTypeForPosition(int position) {
        return fragmentList.get(position);
    }

    /**
     * Linear search of the type codes. A type that is not in the list falls back to 0, which is
     * the home tab's position because home is always added first.
     */
    public int getPositionForFragment(int fragmentType) {
        for (int index = 0; index < fragmentList.size(); index++) {
            if (fragmentList.get(index) == fragmentType)
                return index;
        }
        return 0;
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made through it alter the tabs
     * the adapter reports.
     */
    public final List<Integer> getFragmentList() {
        return fragmentList;
    }
}
