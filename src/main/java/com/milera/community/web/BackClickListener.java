package com.milera.community.web;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class BackClickListener implements View.OnClickListener {

    public final View targetView;

    public final WebViewH5Activity activity;


    /**
     * The int argument is not read. The one-second window is fixed in onClick.
     */
    public BackClickListener(View view, int i , WebViewH5Activity activity) {
        targetView = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Object tag = targetView.getTag(R.id.common_tag_id_view_clicked_current_time);
        Object lastClickTime = null;
        if (tag instanceof Long) {
            lastClickTime = tag;
        }
        // A missing tag counts as time 0, so the first click always passes. A click 600 ms after
        // the last recorded one gives elapsed = 600 and is ignored.
        long elapsed = System.currentTimeMillis() - ((Long) (lastClickTime == null ? new Long(0) : lastClickTime)).longValue();
        // ignore repeated clicks within one second
        if (elapsed < 1000L) {
            return;
        } else {
            // The time is recorded before finish, so taps in the next second are dropped.
            StringFormatter.recordClickTime(targetView, R.id.common_tag_id_view_clicked_current_time, view, "it");
            activity.finish();
        }
    }
}
