/*
 * Returns the date picker's result to the caller and closes the dialog when the commit view is
 * clicked, using the same one-second filter as the other dialog listeners.
 */
package com.milera.community.ui.chatroom.view;

import android.view.View;

import com.milera.common.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfirmClickListener implements View.OnClickListener {

    public final View targetView;
    public final DatePickerDialogFragment fragment;

    public ConfirmClickListener(View v, int delay, DatePickerDialogFragment fragment) {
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
            if (nowTimeMs - lastClickTime < 1000) {
                return;
            }
        }
        v2.setTag(R.id.common_tag_id_view_clicked_current_time, System.currentTimeMillis());
        // The callback is optional, and the dialog closes whether or not one is set. When present,
        // it receives code 2 with the text of the fragment's mResultDate, where ResetClickListener
        // sends code 1 and an empty string.
        Function2<? super Integer, ? super String, Unit> function2 = fragment.onDateSelected;
        if (function2 != null) {
            Integer num = 2;
            String sb = fragment.mResultDate.toString();
            function2.invoke(num, sb);
        }
        fragment.dismiss();
    }

}
