/*
 * Dismisses the filter dialog when its cancel view is tapped and writes no selection back to
 * FiltrateOptionHelper. Taps within 1000 ms of the time in the view's click tag are dropped.
 */
package com.milera.community.ui.kingkim.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class CancelClickListener implements View.OnClickListener {
    public final View targetView;
    public final FirstRecommendFiltrateFragment fragment;

    public CancelClickListener(View targetView, int delay, FirstRecommendFiltrateFragment fragment) {
        this.targetView = targetView;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        final int tagId = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = targetView.getTag(tagId);

        // With a tag of 8000, a tap at 8999 returns early and a tap at 9000 goes on.
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag) < 1000) {
            return;
        }
        StringFormatter.markClickTime(targetView, tagId, it, "it");
        fragment.dismiss();
    }
}
