/*
 * Click listener that finishes the given scan activity, ignoring any click that arrives within
 * 1000ms of the last click time stored as a Long tag on the watched view.
 */
package com.milera.community.ui.scan.view;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;

public final class DebouncedClickListener implements View.OnClickListener {

    public final View clickedView;
    private final long debounceTime = 1000; //防抖时间，1000ms
    public final ScanCodeActivity activity;

    public DebouncedClickListener(View clickedView, int debounceTime, ScanCodeActivity activityScanCode) {
        super();
        this.clickedView=clickedView;
        this.activity=activityScanCode;
    }

    @Override
    public final void onClick(View v) {
        // Only a Long tag is compared, so when no time is stored yet the click goes through; e.g.
        // a tag of 5000 and a current time of 5600 gives 600 < 1000, so the click is dropped.
        final Object tag = clickedView.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long) {
            if (System.currentTimeMillis() - (Long) tag < debounceTime) {
                return;
            }
        }
        StringFormatter.saveClickTime(clickedView, R.id.common_tag_id_view_clicked_current_time, v, "it");
        activity.finish();
    }
}
