/*
 * An item-touch listener that lets a nested RecyclerView keep horizontal drags and hand vertical
 * ones back to its parent. On down it records the start point and blocks parent interception. On
 * move it compares the distance on each axis with a fixed threshold. Up or cancel releases the
 * parent. It never intercepts itself, so the RecyclerView handles every event as usual.
 */
package com.milera.community.listeners;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

public final class OnNestTouchListener implements RecyclerView.OnItemTouchListener {
    /**
     * Start of the current gesture in view coordinates. It is set on ACTION_DOWN and read on every
     * move.
     */
    public float downX;
    public float downY;
    /**
     * A fixed count of pixels rather than the system slop, so the physical distance varies with
     * screen density.
     */
    public final int touchSlop = 50;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView v, MotionEvent event) {
        Intrinsics.checkNotNullParameter(v, "v");
        Intrinsics.checkNotNullParameter(event, "event");
        // getAction includes the pointer index for secondary-pointer events, so those events match
        // no case and change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = event.getX();
                this.downY = event.getY();
                // Blocking at the start of the gesture stops the parent from taking it before the
                // direction is known.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_UP:
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float dX = moveX - downX;
                float dY = moveY - downY;
                // Starting from down at (100,100): a move to (170,120) gives dX 70 > 50 and > 20,
                // so the parent is blocked. A move to (110,180) gives dY 80, so the parent is
                // released. A move to (130,130) meets neither test and keeps the previous state.
                if (Math.abs(dX) > (float) touchSlop && Math.abs(dX) > Math.abs(dY)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else if (Math.abs(dY) > (float) touchSlop && Math.abs(dY) > Math.abs(dX)) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
        }

        // Returning false means this listener only observes and never takes over the gesture.
        return false;
    }


    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        Intrinsics.checkNotNullParameter(rv, "rv");
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

}
