/*
 * Adds an over-pull effect to the app bar's scroll behavior: once the bar is fully expanded,
 * further downward drag enlarges a view tagged "overScroll" and stretches the bar's bottom edge.
 * onLayoutChild finds that view and captures both heights, and onNestedPreScroll grows or shrinks
 * the effect from the accumulated drag. onStopNestedScroll returns both to rest.
 * nestedScrollStarted, set on each scroll start and cleared by a fast fling, decides whether that
 * return is animated or immediate.
 */
package com.milera.community.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import app.view.ScaleAnimatorListener;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.jvm.internal.Intrinsics;

public final class BouncyAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public View scaleTarget;
    public float scaleFactor;
    public int bouncedBottom;
    public int appBarHeight;
    public int targetHeight;
    public boolean nestedScrollStarted;
    /**
     * Drag distance at which the scale reaches its largest value, 2.
     */
    public final float maxOverScroll;
    public final String overScrollTag;
    public float overScrollOffset;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        // A fling with velocityY above 100 makes the following stop snap back instead of
        // animating.
        if (velocityY > 100.0f) {
            this.nestedScrollStarted = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(consumed, "consumed");
        // AppBarLayout完全展开后继续下拉时，放大目标视图并拉长AppBarLayout
        if (this.scaleTarget != null && ((dy < 0 && child.getBottom() >= this.appBarHeight) || (dy > 0 && child.getBottom() > this.appBarHeight))) {
            // Entered while dragging down with the bar fully expanded, or while dragging up with
            // the bar still stretched, so pushing back first shrinks the effect. Downward drags
            // have negative dy and add to the offset, capped at maxOverScroll; upward drags
            // subtract from it.
            this.overScrollOffset = Math.min(this.overScrollOffset + (-(float) dy), this.maxOverScroll);
            // Scale is 1 plus offset/500 and never drops below 1: an offset of 100 gives 1.2, and
            // a negative offset gives 1.
            float max = Math.max(1.0f, (this.overScrollOffset / this.maxOverScroll) + 1.0f);
            this.scaleFactor = max;
            ViewCompat.setScaleX(this.scaleTarget, max);
            ViewCompat.setScaleY(this.scaleTarget, this.scaleFactor);
            // targetHeight/2 is integer division; with an appBarHeight of 300, a targetHeight of
            // 400 and scale 1.2, the bottom becomes 300 + 200 * 0.2 = 340.
            this.bouncedBottom = this.appBarHeight + ((int) (((float) (this.targetHeight / 2)) * (this.scaleFactor - 1.0f)));
            child.setBottom(this.bouncedBottom);
            // Holding the scrolling view at the top and returning without calling super leaves
            // consumed untouched, so the bar neither collapses nor expands during the effect.
            target.setScrollY(0);
            return;
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "parent");
        Intrinsics.checkNotNullParameter(child, "child");
        Intrinsics.checkNotNullParameter(directTargetChild, "directTargetChild");
        Intrinsics.checkNotNullParameter(target, "target");
        this.nestedScrollStarted = true;
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target) {
        Intrinsics.checkNotNullParameter(coordinatorLayout, "coordinatorLayout");
        Intrinsics.checkNotNullParameter(abl, "abl");
        Intrinsics.checkNotNullParameter(target, "target");
        // Only a positive offset needs restoring; otherwise the offset is just reset.
        if (this.overScrollOffset > 0.0f) {
            this.overScrollOffset = 0.0f;
            if (this.nestedScrollStarted) {
                float startScale = this.scaleFactor;
                ValueAnimator animator = ValueAnimator.ofFloat(startScale, 1.0f).setDuration(200L);
                // The animator runs from the current scale to 1 over 200 ms; the listener gets
                // this behavior and the bar to apply each value.
                animator.addUpdateListener(new ScaleAnimatorListener(this, abl));
                animator.start();
            } else {
                ViewCompat.setScaleX(this.scaleTarget, 1.0f);
                ViewCompat.setScaleY(this.scaleTarget, 1.0f);
                abl.setBottom(this.appBarHeight);
            }
        } else {
            this.overScrollOffset = 0.0f;
        }
        super.onStopNestedScroll(coordinatorLayout, abl, target);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection)
    {
        Intrinsics.checkNotNullParameter(parent, "parent");
        Intrinsics.checkNotNullParameter(abl, "abl");
        boolean onLayoutChild = super.onLayoutChild(parent, abl, layoutDirection);
        // The lookup repeats on each layout until a view with the tag is found. The heights are
        // then captured once, at rest, and serve as the baseline for every later stretch.
        if (this.scaleTarget == null && (this.scaleTarget = parent.findViewWithTag(this.overScrollTag)) != null) {
            // Unclipped children let the scaled view draw outside the bar's bounds.
            abl.setClipChildren(false);
            this.appBarHeight = abl.getHeight();
            View view = this.scaleTarget;
            Intrinsics.checkNotNull(view);
            this.targetHeight = view.getHeight();
        }

        return onLayoutChild;
    }

    public BouncyAppBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.overScrollTag = "overScroll";
        this.maxOverScroll = 500.0f;
    }

}
