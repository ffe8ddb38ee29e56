/*
 * Feeds fixed lists of fragments and titles to a sliding tab mediator. The fragment count sets the
 * page count, and position i picks fragments.get(i) and titles.get(i), so titles needs at least as
 * many entries as fragments.
 */
package com.milera.community.widgets.tablayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.kevin.slidingtab.SlidingTabLayoutMediator;

import java.util.List;

public final class TabPageAdapter extends SlidingTabLayoutMediator.SlidingTabPageAdapter {

    public List<String> titles;
    public List<? extends Fragment> fragments;

    public TabPageAdapter(FragmentActivity fragmentActivity, List<? extends Fragment> mFragments, List<String> mStringTitle) {
        super(fragmentActivity);
        this.fragments = mFragments;
        this.titles = mStringTitle;
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        return this.titles.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public Fragment createFragment(int i) {
        // Returns the listed instance itself rather than creating a new fragment.
        return this.fragments.get(i);
    }
}
