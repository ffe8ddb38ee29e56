/*
 * Base pager adapter whose getItem, getCount and getPageTitle throw NullPointerException until a
 * subclass overrides them. Returning POSITION_NONE for every object makes the pager recreate all
 * pages on each data-set change.
 */
package com.milera.community.widgets.tablayout;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

public class TabPageIndicatorAdapter extends FragmentStatePagerAdapter {

    @Override
    public Fragment getItem(int position) {
        throw new NullPointerException();
    }

    @Override
    public int getCount() {
        throw new NullPointerException();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    @Nullable
    public Parcelable saveState() {
        Parcelable state = super.saveState();
        // Nulls the saved fragment-state array in the bundle, so when the pager restores, its
        // pages are rebuilt without their earlier state.
        if (state instanceof Bundle) {
            ((Bundle) state).putParcelableArray("states", null);
        }
        return state;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        throw new NullPointerException();
    }

    protected TabPageIndicatorAdapter(FragmentManager fm) {
        super(fm);
    }
}
