/*
 * Hands the fragment's current step, selected value and pending value to its onItemPicked callback
 * when the confirm view is clicked, ignoring repeat clicks within one second.
 */
package app.register.info.callbacks;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;

public final class ConfirmClickListener implements android.view.View.OnClickListener {
    public final android.view.View view;
    public final EssentialInfoFragment fragment;

    public ConfirmClickListener(final android.view.View view, final int n, final EssentialInfoFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final int common_tag_id_view_clicked_current_time = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = this.view.getTag(common_tag_id_view_clicked_current_time);
        // The time stamp read here is written by setClickTime below, so the first click, which has
        // no tag yet, always passes.
        if (tag instanceof Long && System.currentTimeMillis() - (long)tag < 1000L) {
            return;
        }
        StringFormatter.setClickTime(this.view, common_tag_id_view_clicked_current_time, view, "it");
        // The three values are read at click time, so they reflect whatever the fragment holds at
        // that moment.
        this.fragment.onItemPicked.invoke(this.fragment.currentStep, this.fragment.getSelectedValue(), this.fragment.getPendingValue());
    }
}
