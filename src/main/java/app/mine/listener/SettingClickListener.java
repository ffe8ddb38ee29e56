/*
 * Handles a tap on the settings entry in the right-hand drawer: after a one-second repeat guard,
 * it opens the settings page in a web view titled with the text_setting string. It then closes the
 * drawer and sends a personal_center_more_popup_click event with click_type "setting". The drawer
 * is closed and the event sent even when the tapped view has no context and no page opens.
 */
package app.mine.listener;

import com.milera.community.ui.mine.vm.MineViewModel;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;

import java.util.HashMap;

import app.base.util.ViewUtils;
import app.script.ActivityLauncher;
import app.net.url.UrlBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class SettingClickListener implements View.OnClickListener {
    public final View view;
    public final MineFragment fragment;
    public SettingClickListener(View view, int time, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        // ignore repeated clicks within one second
        final Object tag = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag < 1000)) {
            return;
        }
        view.setTag(R.id.common_tag_id_view_clicked_current_time,
            System.currentTimeMillis());
        // Here the context comes from the tapped view and is null-checked; the drawer and tracking
        // steps below run either way.
        Context context = it.getContext();
        if (context != null) {
            // stringPlus writes "null" in place of a null host.
            ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion, context,
                Intrinsics.stringPlus(UrlBuilder.mobileHost, "/setup?from=app&mobilePlatform=android"),
                true, ViewUtils.getString(com.milera.community.R.string.text_setting),
                false, false, true, false, false,
                false, null, 984);
        }
        ((DrawerLayout) fragment.getCachedView(com.milera.community.R.id.mDrawerLayout))
            .closeDrawer(Gravity.RIGHT);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(((MineViewModel) fragment.getViewModel()).getAccountType()));
        final ProfileEntity profile = ((MineViewModel) fragment.getViewModel()).getProfile();
        params.put("user_name", String.valueOf(profile == null ? null : profile.getUsername()));
        params.put("click_type", "setting");
        ViewUtils.trackEvent("personal_center_more_popup_click", params);
    }
}
