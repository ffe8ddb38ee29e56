/*
 * Opens the discovery filter sheet on click and ignores rapid repeat clicks. The time of the last
 * accepted click is kept as a tag on the view given to the constructor, not on the clicked view,
 * so the throttle carries over between calls. An accepted click creates a
 * DiscoveryFiltrateFragment, binds it to a DiscoveryCheckedOptionsListener for the same
 * DiscoveryFragment, shows it and tracks a click event.
 */
package app.home.observer;

import android.content.Context;
import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.home.view.DiscoveryFiltrateFragment;
import com.milera.community.ui.home.view.DiscoveryFragment;

import java.util.HashMap;

import app.base.util.ViewUtils;
import app.ui2.FragmentExtKt;

public final class DiscoveryFiltrateClickListener implements View.OnClickListener {
    public final DiscoveryFragment fragment;
    public final View view;

    public DiscoveryFiltrateClickListener(View view, int i2, DiscoveryFragment discoveryFragment) {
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
        // The time is saved before the context check, so a click that finds no context still
        // starts a new one-second window; a second click 800 ms later returns early.
        this.view.setTag(tagId, Long.valueOf(System.currentTimeMillis()));
        Context safeContext = FragmentExtKt.getSafeContext(this.fragment);
        if (safeContext != null) {
            DiscoveryCheckedOptionsListener optionsListener = new DiscoveryCheckedOptionsListener(this.fragment);
            DiscoveryFiltrateFragment discoveryFiltrateFragment = new DiscoveryFiltrateFragment();
            discoveryFiltrateFragment.setOnChangeListener(optionsListener);
            discoveryFiltrateFragment.showIfActivity(safeContext);
            HashMap params = new HashMap();
            params.put("button_type", "fit");
            params.put("type_name", "");
            ViewUtils.trackEvent("home_discover_click", params);
        }
    }
}
