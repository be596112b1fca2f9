/*
 * Backs the main two-page pager: position 0 builds an AroundMeFragment and position 1 builds a
 * NearFragment, and PAGE_COUNT sets the number of pages.
 */
package com.pellaro.movillist.valladolid.adapters.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pellaro.movillist.valladolid.fragments.AroundMeFragment;
import com.pellaro.movillist.valladolid.fragments.NearFragment;

public class ViewPagerMainAdapter extends FragmentPagerAdapter {
    private final int PAGE_COUNT = 2;

    public ViewPagerMainAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new AroundMeFragment();
            case 1:
                return new NearFragment();
            default:
                break;
        }

        // Reached only for positions outside 0–1, which the pager does not request while getCount
        // returns 2.
        return null;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

}
