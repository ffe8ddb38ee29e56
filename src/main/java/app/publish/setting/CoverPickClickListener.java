/*
 * Handles the change-cover button: after the shared 1000 ms debounce it logs a publish_work_click
 * event with click_type chang_image and opens PickCoverActivity.
 */
package app.publish.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.publish.view.PickCoverActivity;
import com.milera.community.ui.publish.view.PublishSettingFragment;

import app.base.util.ViewUtils;

/**
 * PublishSettingFragment点击更换封面
 */
public final class CoverPickClickListener implements View.OnClickListener {

    public final View view;
    public final PublishSettingFragment fragment;

    public CoverPickClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.view = view;
        this.fragment = publishSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The timestamp tag sits on the bound view; a click inside the window returns without
        // logging or opening anything.
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if ((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        ViewUtils.trackEvent("publish_work_click", "click_type", "chang_image");
        // The activity serves as the Context for the Intent; requireActivity throws
        // IllegalStateException when the fragment is detached.
        Context context = fragment.requireActivity();
        context.startActivity(new Intent(context, PickCoverActivity.class));
    }
}
