/*
 * A CoordinatorLayout behavior that takes part in nested scrolling for its child view but leaves
 * the scroll handling itself to the base Behavior. The pre-scroll and stop callbacks add debug
 * logging around that hand-off. onStartNestedScroll caches the child's height once and uses it to
 * decide whether to accept each nested scroll. Because of that cache, the first non-zero height it
 * sees is kept for the life of this behavior instance.
 */
package com.milera.community.ui.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.blankj.utilcode.util.LogUtils;

import kotlin.jvm.internal.Intrinsics;

public final class HomeScrollBehaviorTestOnly extends CoordinatorLayout.Behavior<View> {
    /**
     * Tag for the LogUtils debug lines written in onNestedPreScroll and onStopNestedScroll.
     */
    public final String logTag;
    /**
     * Stays 0 until onStartNestedScroll sees a laid-out child with a positive height, and is not
     * updated after that.
     */
    public int childHeight;

    /**
     * This is the constructor CoordinatorLayout uses for a behavior declared in layout XML. Both
     * arguments must be non-null, or the checks throw before the tag is set.
     */
    public HomeScrollBehaviorTestOnly(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributes");
        this.logTag = "HomeScrollBehavior";
    }

    /**
     * Logs the child and input type, then delegates with the same arguments. This class writes
     * nothing into consumed itself.
     */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View view,
                                  View target, int dx, int dy, int[] consumed, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(view, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        LogUtils.dTag(this.logTag, "onNestedPreScroll, child: " + view
                + ", type: " + type);
        super.onNestedPreScroll(coordinatorLayout, view, target, dx, dy, consumed, type);
    }

    /**
     * Passes every argument through unchanged and adds no logging, unlike the pre-scroll and stop
     * callbacks.
     */
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, View view, View target,
                               int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, int[] consumed) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(view, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        super.onNestedScroll(coordinatorLayout, view, target, dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, type, consumed);
    }

    /**
     * Example: the first call arrives while the child's height is 0, so the cache stays 0 and the
     * scroll is declined. A later call sees a height of 300, stores 300 and returns true. After
     * that, 300 is kept even if the child resizes. axes and type are not checked, so horizontal
     * and vertical scrolls get the same answer.
     */
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View view,
                                       View directTargetChild, View target, int axes, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(view, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        this.childHeight = this.childHeight == 0 ?
                view.getHeight() : this.childHeight;
        return this.childHeight > 0;
    }

    /**
     * Logs the input type, then lets the base behavior finish the nested scroll.
     */
    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View view,
                                   View target, int type) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(view, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        LogUtils.dTag(this.logTag, Intrinsics.stringPlus("onStopNestedScroll, type: ", type));
        super.onStopNestedScroll(coordinatorLayout, view, target, type);
    }
}
