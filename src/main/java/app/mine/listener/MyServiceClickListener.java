/*
 * Handles a tap on the service entry: after a one-second repeat guard, it opens a web view at the
 * services-list path on UrlBuilder.mobileHost. It then sends a personal_center_more_popup_click
 * event with click_type "my_service", filled with the account type and the profile username from
 * the fragment's MineViewModel.
 */
package app.mine.listener;

import com.milera.community.ui.mine.vm.MineViewModel;
import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;

import java.util.HashMap;

import app.base.util.ViewUtils;
import app.script.ActivityLauncher;
import app.net.url.UrlBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * @Desc 我的服务
 */
public final class MyServiceClickListener implements View.OnClickListener {

    public final View view;
    public final MineFragment fragment;

    public MyServiceClickListener(View view, int time, MineFragment fragment) {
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
        // The URL is the mobile host plus a fixed path, and Intrinsics.stringPlus writes "null"
        // for a null host. requireContext throws if the fragment is detached, so taps must arrive
        // while it is attached.
        ActivityLauncher.Launcher.openWebViewDefault(ActivityLauncher.Companion,
            fragment.requireContext(),
            Intrinsics.stringPlus(UrlBuilder.mobileHost, "/mobile/services-list"),
            false, null, false, false, false, false,
            false, false, null, 1020);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(((MineViewModel) fragment.getViewModel()).getAccountType()));
        final ProfileEntity profile = ((MineViewModel) fragment.getViewModel()).getProfile();
        params.put("user_name", String.valueOf(profile == null ? null : profile.getUsername()));
        params.put("click_type", "my_service");
        ViewUtils.trackEvent("personal_center_more_popup_click", params);
    }
}
