package app.main.listener;

import android.content.Intent;
import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.debug.view.DebugActivity;
import com.milera.community.ui.main.view.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Opens the debug screen. The last click time is kept in a view tag, so any listener using the
 * same view and tag id shares the throttle.
 */
public final class DebugEntryClickListener implements View.OnClickListener {
    public DebugEntryClickListener(View view, int clickThreshold, MainActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        View view = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        Object lastClick = view.getTag(tagId);
        // Ignore clicks within one second of the previous one
        if (lastClick instanceof Long && System.currentTimeMillis() - ((Number) lastClick).longValue() < 1000) {
            return;
        }

        // The time is stored only for accepted clicks, so ignored taps do not extend the
        // one-second window.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(it, "it");
        Intent intent = new Intent(activity, DebugActivity.class);
        activity.startActivity(intent);
    }

    public final View view;
    public final MainActivity activity;
}
