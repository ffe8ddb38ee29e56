package com.milera.community.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab bar of the paged screens: a TabLayout whose tabs expose their text view, and whose
 * pager adapter may build each tab's custom view ({@link CustomTabViewAdapter}).
 */
public class FixTabLayout extends TabLayout {

    public static class Tab extends TabLayout.Tab {

        /**
         * The text view of the tab (of its custom view when it has one); null if it has none.
         */
        @Nullable
        public TextView getTabTextView() {
            View custom = getCustomView();
            TextView textView = findTextView(custom);
            if (textView == null) {
                textView = findTextView(view);
            }
            return textView;
        }

        @Nullable
        private static TextView findTextView(@Nullable View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView found = findTextView(group.getChildAt(i));
                    if (found != null && found.getVisibility() == View.VISIBLE) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    public interface OnTabSelectedListener extends TabLayout.BaseOnTabSelectedListener<Tab> {
    }

    /**
     * A pager adapter that builds the custom view of each of its tabs.
     */
    public interface CustomTabViewAdapter {
        void onCreateCustomTab(Tab tab, int position);
    }

    @Nullable
    private PagerAdapter mObservedAdapter;
    private final DataSetObserver mCustomTabObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            applyCustomTabs();
        }

        @Override
        public void onInvalidated() {
            applyCustomTabs();
        }
    };

    public FixTabLayout(@NonNull Context context) {
        super(context);
    }

    public FixTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FixTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected TabLayout.Tab createTabFromPool() {
        return new Tab();
    }

    @Override
    protected boolean releaseFromTabPool(TabLayout.Tab tab) {
        // Pooled tabs would be plain tabs; every tab here is created fresh.
        return false;
    }

    @NonNull
    @Override
    public Tab newTab() {
        return (Tab) super.newTab();
    }

    @Nullable
    @Override
    public Tab getTabAt(int index) {
        return (Tab) super.getTabAt(index);
    }

    /**
     * Moves the indicator to the selected tab (after tabs were changed without a selection).
     */
    public void animateToCurrentTab() {
        int position = getSelectedTabPosition();
        if (position >= 0) {
            setScrollPosition(position, 0f, true);
        }
    }

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mCustomTabObserver);
            mObservedAdapter = null;
        }
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter instanceof CustomTabViewAdapter) {
            mObservedAdapter = adapter;
            adapter.registerDataSetObserver(mCustomTabObserver);
        }
        applyCustomTabs();
    }

    private void applyCustomTabs() {
        if (!(mObservedAdapter instanceof CustomTabViewAdapter)) {
            return;
        }
        CustomTabViewAdapter customAdapter = (CustomTabViewAdapter) mObservedAdapter;
        for (int i = 0; i < getTabCount(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null && tab.getCustomView() == null) {
                customAdapter.onCreateCustomTab(tab, i);
            }
        }
    }
}
