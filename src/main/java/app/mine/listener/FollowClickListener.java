/*
 * Forwards a click to MineFragment.onFollowClick for the held fragment, after dropping any click
 * that falls within one second of the last accepted click time tagged on the view.
 */
package app.mine.listener;

import android.view.View;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.community.ui.mine.view.MineFragment;

import kotlin.jvm.internal.Intrinsics;

public final class FollowClickListener implements View.OnClickListener {
    public final MineFragment fragment;
    public final View view;

    public FollowClickListener(View view, int index, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View it) {
        Object lastClickTime = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (lastClickTime instanceof Long) {
            Intrinsics.checkNotNullExpressionValue(lastClickTime, "lastClickTime");
            // A tag that is absent or not a Long skips this check, so the first click always
            // passes.
            if (System.currentTimeMillis() - ((Number) lastClickTime).longValue() < 1000) {
                return;
            }
        }
        // markViewClicked is given the same tag key that the check above reads.
        StringFormatter.markViewClicked(this.view, R.id.common_tag_id_view_clicked_current_time, it, "it");
        MineFragment.onFollowClick(this.fragment);
    }
}
