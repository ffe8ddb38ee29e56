/*
 * Opens DiscoverySettingActivity from the discovery screen on click, using the same one-second
 * throttle as the filter button. The last accepted click time lives in a tag on the constructor's
 * view. The fragment supplies the context that starts the activity and that decides whether a
 * new-task flag is needed, and a tracking event follows each launch.
 */
package app.home.observer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.home.view.DiscoveryFragment;
import com.milera.community.ui.home.view.DiscoverySettingActivity;

import java.util.HashMap;

import app.base.util.ViewUtils;
import app.ui2.FragmentExtKt;

public final class DiscoverySettingClickListener implements View.OnClickListener {
    public final DiscoveryFragment fragment;
    public final View view;

    public DiscoverySettingClickListener(View view, int i2, DiscoveryFragment discoveryFragment) {
        this.view = view;
        this.fragment = discoveryFragment;
    }

    @Override
    public final void onClick(View view) {
        View targetView = this.view;
        int tagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = targetView.getTag(tagId);
        // Ignore clicks within one second of the previous one
        if (tag instanceof Long && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        // The time is recorded before the context lookup, so if the fragment has no context
        // nothing opens and nothing is tracked, yet a click 500 ms later is still dropped.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        Context safeContext = FragmentExtKt.getSafeContext(this.fragment);
        if (safeContext != null) {
            Intent intent = new Intent(safeContext, DiscoverySettingActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that
            // is not an Activity.
            if (!(safeContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            safeContext.startActivity(intent);
            HashMap params = new HashMap();
            params.put("button_type", "set_type");
            params.put("type_name", "");
            ViewUtils.trackEvent("home_discover_click", params);
        }
    }
}
