/*
 * Forwards the info fragment's current step, together with its selected and pending values, to
 * onItemPicked on each accepted click of the next view; clicks less than a second after the
 * previous accepted one are ignored.
 */
package app.register.info.callbacks;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;

public final class NextClickListener implements android.view.View.OnClickListener {
    public final android.view.View view;
    public final EssentialInfoFragment fragment;

    public NextClickListener(final android.view.View view, final int n, final EssentialInfoFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final int common_tag_id_view_clicked_current_time = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = this.view.getTag(common_tag_id_view_clicked_current_time);
        // Only a Long tag counts; a missing or differently typed tag lets the click through.
        if (tag instanceof Long && System.currentTimeMillis() - (long)tag < 1000L) {
            return;
        }
        StringFormatter.setClickTime(this.view, common_tag_id_view_clicked_current_time, view, "it");
        // Which step follows is left to the onItemPicked callback; this listener only reports the
        // values.
        this.fragment.onItemPicked.invoke(this.fragment.currentStep, this.fragment.getSelectedValue(), this.fragment.getPendingValue());
    }
}
