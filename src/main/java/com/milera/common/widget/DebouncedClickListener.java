/*
 * Click listener for the button area of DefaultView. It drops repeat clicks inside a one-second
 * window using a time tag stored on the target view. It calls the action, with the owner as its
 * argument, only while the owner is visible.
 */
package com.milera.common.widget;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

import kotlin.jvm.functions.Function1;

public final class DebouncedClickListener implements View.OnClickListener {
    /**
     * target holds the timestamp tag, owner is passed to the action, and action is the callback
     * that runs.
     */
    public final View target;
    public final DefaultView owner;
    public final Function1 action;

    /**
     * The int argument is not stored; the window used in onClick is fixed in that method.
     */
    public DebouncedClickListener(View view, int i, DefaultView defaultView, Function1 function1) {
        this.target = view;
        this.owner = defaultView;
        this.action = function1;
    }

    // Ignores clicks that come within 1000 ms of the last accepted one.
    @Override
    public final void onClick(View it) {
        // The tag is shared through the view, so any listener using the same target and tag id
        // shares one window.
        Object tag = this.target.getTag(R.id.common_tag_id_view_clicked_current_time);
        // A missing or non-Long tag counts as no earlier click. For example, with a tag of 5000 a
        // click at 5600 is dropped (600 < 1000), while one at 6200 passes (1200).
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // This runs before the visibility check, so it also runs for clicks whose action is then
        // skipped.
        StringFormatter.setClickTimeTag(this.target, R.id.common_tag_id_view_clicked_current_time, it, "it");
        // A hidden owner gets no callback.
        if (this.owner.getVisibility() == View.VISIBLE) {
            this.action.invoke(this.owner);
        }
    }
}
