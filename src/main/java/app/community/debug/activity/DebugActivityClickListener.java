/*
 * Closes the debug activity when the view is clicked, with repeat clicks inside one second
 * ignored. The last accepted click time is kept as a tag on the view.
 */
package app.community.debug.activity;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.debug.view.DebugActivity;

public final class DebugActivityClickListener implements View.OnClickListener {

    public final View view;
    public final DebugActivity activity;

    public DebugActivityClickListener(View view, int position, DebugActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        // The tag under this id is read as a millisecond timestamp. A missing or non-Long tag lets
        // the click through.
        int clickedTimeTag = R.id.common_tag_id_view_clicked_current_time;
        Object tag = view.getTag(clickedTimeTag);
        // Ignore clicks within 1000 ms of the last one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        StringFormatter.setClickTime(this.view, clickedTimeTag, it, "it");
        activity.finish();
    }
}
