/*
 * Supplies ViewPager2 with one fragment per entry in the shared tabs list, leaving the page view
 * itself to subclasses through createFeedView. The page count is the list size, so tabs must be
 * filled before pages are requested.
 */
package com.milera.community.feed.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.milera.community.feed.bean.TabBean;
import com.milera.community.feed.view.FeedListView;

import java.util.ArrayList;
import java.util.List;

public abstract class IFeedsAdapter extends FragmentStateAdapter {

    /**
     * Public mutable list owned by callers; after changing it the adapter must be notified for
     * ViewPager2 to see the new count.
     */
    public final List<TabBean> tabs = new ArrayList<>();

    public IFeedsAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * May return null; createFragment then shows an empty Fragment.
     */
    public abstract @Nullable FeedListView<?> createFeedView(final TabBean bean);

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Any exception, including an out-of-range position in tabs, is swallowed and yields a
        // blank Fragment, so a bad tab still produces a page.
        try {
            FeedListView<?> view = createFeedView(tabs.get(position));
            if(view == null) return new Fragment();
            return view;
        } catch (Exception e) {
            return new Fragment();
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

}
