/*
 * Extends the linear layout manager so that layout and scroll errors are logged and swallowed
 * instead of thrown, scrolling is refused while the adapter is empty, and smooth scrolling goes
 * through an MTLinearSmoothScroller. The scroller is built once per RecyclerView and cached in
 * smoothScroller, and viewRef holds a weak link to the view it was built for. A later call for the
 * same view reuses the cached scroller, while a call for another view replaces both fields.
 * Predictive item animations are turned off.
 */
package com.im.imui.widget;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pug.config.Logger2;

import java.lang.ref.WeakReference;

/**
 * 增强的LinearLayoutManager
 */
public class MTLinearLayoutManager extends LinearLayoutManager {
    /**
     * Weak link to the RecyclerView that owns the cached smoothScroller, so the manager does not
     * keep that view alive; smoothScrollToPosition compares it by identity.
     */
    public WeakReference<RecyclerView> viewRef;

    /**
     * 定制版LinearSmoothScroller
     */
    public MTLinearSmoothScroller smoothScroller = null;


    public MTLinearLayoutManager(Context context) {
        super(context);
    }

    public MTLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Returning false turns off the predictive pre-layout pass, so item change animations run
     * without it.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canScrollHorizontally() {
        // We do not want to allow scrolling if there is no data.
        if (getItemCount() <= 0) {
            return false;
        }
        return super.canScrollHorizontally();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canScrollVertically() {
        // We do not want to allow scrolling if there is no data.
        if (getItemCount() <= 0) {
            return false;
        }
        return super.canScrollVertically();
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the standard layout pass is logged and dropped instead of crashing
        // the app.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            Logger2.e("MTLinearLayoutManager", e);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollHorizontallyBy(dx, recycler, state);
        } catch (Exception e) {
            Logger2.e("MTLinearLayoutManager", e);
        }
        // Reached only after a logged exception; returning 0 reports that no pixels were scrolled.
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (Exception e) {
            // ignore
        }
        // Unlike the horizontal case, a failure here is dropped without logging, and 0 pixels are
        // reported as scrolled.
        return 0;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
            final int position) {
        // Without an adapter there is no item count to check the position against, so the request
        // is ignored.
        if(recyclerView.getAdapter() == null) {
            return;
        }

        int itemCount = recyclerView.getAdapter().getItemCount();
        // Out-of-range targets are ignored; for example, with 10 items only positions 0 to 9 start
        // a scroll.
        if (itemCount > 0 && position >= 0 && position < itemCount){
            RecyclerView.SmoothScroller smoothScroller = null;
            // Same view as last time: the cached scroller is reused, along with its current maxDt
            // and dtAdjusted values.
            if (viewRef != null && viewRef.get() == recyclerView){
                smoothScroller = this.smoothScroller;
            } else {
                // The new scroller takes its direction from this manager, so orientation and
                // reverse layout are respected.
                smoothScroller = new MTLinearSmoothScroller(recyclerView.getContext()){
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {

                        return MTLinearLayoutManager.this
                                .computeScrollVectorForPosition(targetPosition);
                    }
                };

                if (viewRef != null){
                    //remove old reference
                    viewRef.clear();
                }
                viewRef = new WeakReference<>(recyclerView);

                // 如果滚动超过1个item的距离，重新测量1个item宽度，作为最大dt
                // same target rendered view will not re-measure again
                this.smoothScroller = (MTLinearSmoothScroller)smoothScroller;
                // For targets past position 1, the width of the item just before the target
                // becomes maxDt if that item is laid out, and dtAdjusted is set so that
                // calculateDtToFit no longer changes it. For example, target 5 with item 4 laid
                // out at 240 px gives maxDt 240.
                if (position > 1 && !this.smoothScroller.dtAdjusted) {
                    View first = findViewByPosition(position - 1);
                    if (first != null) {
                        this.smoothScroller.maxDt = first.getWidth() + 0;
                        this.smoothScroller.dtAdjusted = true;
                    }
                }
            }
            // Starting the scroll may throw; the error is logged and the scroll is dropped.
            try {
                smoothScroller.setTargetPosition(position);
                startSmoothScroll(smoothScroller);
            } catch (Exception e) {
                Logger2.e("MTLinearLayoutManager", e);
            }
        }
    }
}
