// Stands in for com.kevin.slidingtab.SlidingTabLayoutMediator (the "SlidingTabLayout" view
// library, not served by Maven Central): keeps a SlidingTabLayout and a ViewPager2 in step. Only the
// members the app calls.
package com.kevin.slidingtab;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayoutMediator {

    /** A pager adapter whose pages have titles, which the tab strip shows. */
    public abstract static class SlidingTabPageAdapter extends FragmentStateAdapter {

        public SlidingTabPageAdapter(FragmentActivity activity) {
            super(activity);
        }

        public SlidingTabPageAdapter(Fragment fragment) {
            super(fragment);
        }

        public SlidingTabPageAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        public abstract CharSequence getPageTitle(int position);
    }

    private final SlidingTabLayout tabLayout;
    private final ViewPager2 viewPager;
    private final boolean smoothScroll;
    private ViewPager2.OnPageChangeCallback pageCallback;

    public SlidingTabLayoutMediator(SlidingTabLayout tabLayout, ViewPager2 viewPager) {
        this(tabLayout, viewPager, true);
    }

    public SlidingTabLayoutMediator(SlidingTabLayout tabLayout, ViewPager2 viewPager, boolean smoothScroll) {
        this.tabLayout = tabLayout;
        this.viewPager = viewPager;
        this.smoothScroll = smoothScroll;
    }

    /** Fills the tabs from the pager's adapter and follows page changes both ways. */
    public void attach() {
        if (!(viewPager.getAdapter() instanceof SlidingTabPageAdapter)) {
            throw new IllegalStateException("SlidingTabLayoutMediator needs a SlidingTabPageAdapter on the ViewPager2");
        }
        SlidingTabPageAdapter adapter = (SlidingTabPageAdapter) viewPager.getAdapter();
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        tabLayout.setTitles(titles);
        tabLayout.select(viewPager.getCurrentItem());
        tabLayout.afterSelect = () -> viewPager.setCurrentItem(tabLayout.pendingSelection, smoothScroll);
        pageCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                tabLayout.select(position);
            }
        };
        viewPager.registerOnPageChangeCallback(pageCallback);
    }

    public void detach() {
        if (pageCallback != null) {
            viewPager.unregisterOnPageChangeCallback(pageCallback);
            pageCallback = null;
        }
        tabLayout.afterSelect = null;
    }
}
