/*
 * Debounced click handler that finishes the scan history activity and ignores repeat taps within
 * one second.
 */
package com.milera.community.ui.history.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class BackClickListener implements View.OnClickListener{
    public final View clickView;
    public final ScanHistoryActivity activity;

    public BackClickListener(View clickView, int delay, ScanHistoryActivity activity) {
        this.clickView = clickView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v){
        Object lastClickTag = this.clickView.getTag(R.id.common_tag_id_view_clicked_current_time);

        int viewId = R.id.common_tag_id_view_clicked_current_time;
        // 1 秒内的重复点击忽略
        if (lastClickTag instanceof Long && (System.currentTimeMillis() - ((Number) lastClickTag).longValue()) < 1000) {
            return;
        }
        // Stores the click time under the same tag the check above reads, so the next tap is
        // measured from this one.
        StringFormatter.recordClickTime(this.clickView, viewId, v, "it");

        this.activity.finish();
    }

}
