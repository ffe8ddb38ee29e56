/*
 * Inflates the feed tab layout into this view and keeps a per-id cache of child views, so that
 * repeated lookups skip findViewById. The constructor fetches the indicator through that cache.
 * Once inflation from XML finishes, the pager's first child, when it is a RecyclerView, has its
 * overscroll effect turned off. A static helper reports the title of the tab at a given position
 * to event tracking.
 */
package com.milera.community.feed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.base.util.ViewUtils;

import com.milera.community.R;
import com.milera.community.feed.adapter.IFeedsAdapter;
import com.milera.community.feed.bean.TabBean;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FeedTabsView extends LinearLayout {

    /**
     * Keyed by view id. Only successful lookups are stored, so an id that is missing from the
     * hierarchy is searched again on every call.
     */
    public Map<Integer , View> viewCache = new LinkedHashMap<>();
    public MagicIndicator feedIndicator;
    public IFeedsAdapter feedsAdapter;

    public final Context context;

    public FeedTabsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why findViewById on this view can find them.
        LayoutInflater.from(context).inflate(R.layout.view_feed_tabs, this);
        feedIndicator = (MagicIndicator) findViewCached(R.id.mFeedIndicatorView);
    }

    /**
     * Returns the cached view, or finds it in the hierarchy and stores it. Returns null when the
     * id is absent, and that null is not cached.
     */
    public View findViewCached(int id) {
        Map<Integer , View> cacheViews = viewCache;
        View view = cacheViews.get(id);
        if (view == null) {
            View findView = findViewById(id);
            if (findView == null) {
                return null;
            }
            cacheViews.put(id, findView);
            view = findView;
        }
        return view;
    }

    @Override
    public void onFinishInflate() {
        // This runs after the children declared in XML have been added, so the pager can be looked
        // up here.
        super.onFinishInflate();
        ViewPager2 feedViewPager = (ViewPager2) findViewCached(R.id.mFeedItemViewPager);
        // ViewPager2 keeps its RecyclerView as child 0. The not-null check throws if the pager has
        // no children.
        View view = feedViewPager.getChildAt(0);
        Intrinsics.checkNotNullExpressionValue(view, "mFeedItemViewPager.getChildAt(0)");
        View childView = view;
        if ((childView instanceof RecyclerView)){
            RecyclerView v = (RecyclerView) view;
            // With over-scroll off, dragging past the first or last page shows no edge effect.
            v.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    /**
     * Records the title of the tab at position under "icon_name" for event trackEventId. Nothing is
     * recorded if trackEventId is empty, if position is out of range or not a TabBean (the
     * exception leaves an empty title), or if the title is empty.
     */
    public static final void putTabTitle(FeedTabsView feedTabsView, String trackEventId, List data, int position) {
        String title;
        // Throws NullPointerException when feedTabsView is null, before any tracking happens.
        Objects.requireNonNull(feedTabsView);
        if (trackEventId.length() != 0) {
            try {
                // The catch covers both a cast failure and an index outside the list, for example
                // position 2 in a list of two.
                title = ((TabBean) data.get(position)).getTitle();
            } catch (Exception unused) {
                title = "";
            }
            if (title.length() != 0) {
                ViewUtils.trackEvent(trackEventId, "icon_name", title);
            }
        }
    }
}
