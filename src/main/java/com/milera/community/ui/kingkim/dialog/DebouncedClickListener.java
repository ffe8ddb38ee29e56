/*
 * Dismisses the given dialog fragment on click. Clicks that come less than 1000 ms after the last
 * accepted one are dropped, because the time of each accepted click is stored as a Long tag on the
 * view.
 */
package com.milera.community.ui.kingkim.dialog;

import android.view.View;

import com.milera.common.R;

public final class DebouncedClickListener implements View.OnClickListener  {

    public final View view;
    public final FirstXIsWhatDialogFragment fragment;

    public DebouncedClickListener(View view, int intervalMillis, FirstXIsWhatDialogFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        Object tag = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        long time = System.currentTimeMillis();
        // ignore clicks that follow the last accepted one within a second
        if (tag instanceof Long && ((time - ((Long) tag))) < 1000) {
            return;
        }
        // The tag is written before dismiss, so a second tap that lands while the dialog closes
        // already sees the new time and is dropped.
        view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        fragment.dismiss();
    }
}
