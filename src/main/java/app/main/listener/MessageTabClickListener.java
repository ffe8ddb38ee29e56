package app.main.listener;

import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.main.view.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Switches the main activity to tab 2, with the same one-second click throttle as the other tab
 * listeners.
 */
public final class MessageTabClickListener implements View.OnClickListener {
    public MessageTabClickListener(View view, int clickThreshold, MainActivity activity) {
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

        // The time is stored only for accepted clicks, so fast repeated taps do not keep extending
        // the block.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        Intrinsics.checkNotNullExpressionValue(it, "it");
        this.activity.switchTab(2);
    }

    public final View view;
    public final MainActivity activity;
}
