/*
 * Closes the date picker dialog when its cancel view is clicked, without calling the fragment's
 * onDateSelected callback. Repeat clicks are filtered through a timestamp tag stored on the target
 * view.
 */
package com.milera.community.ui.chatroom.view;

import android.view.View;

import com.milera.common.R;

public final class CancelClickListener implements View.OnClickListener {

    public final View targetView;
    public final DatePickerDialogFragment fragment;

    public CancelClickListener(View v, int delay, DatePickerDialogFragment fragment) {
        this.targetView = v;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        final View v2 = targetView;
        // Ignore clicks within one second of the previous one
        Object tag = v2.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long) {
            long lastClickTime = (Long) tag;
            long nowTimeMs = System.currentTimeMillis();
            // The stored time is only rewritten when a click passes, so a click 600 ms after an
            // accepted one is dropped, and the one-second window still counts from that accepted
            // click.
            if (nowTimeMs - lastClickTime < 1000) {
                return;
            }
        }
        v2.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());
        fragment.dismiss();
    }

}
