/*
 * Finishes the competition activity when the back view is tapped, debounced by a Long tag on that
 * view that is read as the time of the last accepted tap.
 */
package com.milera.community.ui.kingkim.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class BackClickListener implements View.OnClickListener {

    public final View targetView;
    public final CompetitionActivity activity;

    public BackClickListener(View targetView, int delay, CompetitionActivity activity) {
        this.targetView = targetView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        final int tagId = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(tagId);

        // A missing or non-Long tag lets the tap through; with a tag of 5000, a tap at 5600 is
        // dropped and one at 6000 passes.
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag) < 1000) {
            return;
        }
        StringFormatter.markClickTime(targetView, tagId, it, "it");
        activity.finish();
    }
}
