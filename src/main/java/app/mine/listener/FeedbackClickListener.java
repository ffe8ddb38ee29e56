/*
 * Handles a tap on the feedback entry: after a one-second repeat guard, it opens a web view at a
 * feedback URL chosen by the app mode, then sends a personal_center_more_popup_click event with
 * click_type "help". The repeat guard keeps its timestamp in a tag on the stored view. The event
 * also carries the account type and the profile's username, read from the fragment's
 * MineViewModel.
 */
package app.mine.listener;

import com.milera.community.ui.mine.vm.MineViewModel;
import android.content.Context;
import android.view.View;

import com.milera.common.R;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;

import java.util.HashMap;

import app.base.util.ViewUtils;
import app.script.ActivityLauncher;
import app.net.url.AppMode;

/**
 * @Desc 意见反馈
 */
public final class FeedbackClickListener implements View.OnClickListener {

    public final View view;
    public final MineFragment fragment;

    public FeedbackClickListener(View view, int time, MineFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View clickedView) {
        // ignore repeated clicks within one second
        final Object tag = view.getTag(R.id.common_tag_id_view_clicked_current_time);
        // The tag holds the time of the last accepted tap, and an absent or non-Long tag lets the
        // tap through. Example: last tap at 10,000 ms and now 10,600 ms gives 600 < 1000, so this
        // tap is dropped.
        if (tag instanceof Long && (System.currentTimeMillis() - (Long) tag < 1000)) {
            return;
        }
        view.setTag(R.id.common_tag_id_view_clicked_current_time,
            System.currentTimeMillis());
        ActivityLauncher.Launcher companion = ActivityLauncher.Companion;
        Context context = clickedView.getContext();
        int mode = AppMode.defaultMode;
        // Mode 3 selects the first URL, mode 2 the second, and every other value falls through to
        // the third.
        String feedbackUrl = 3 == mode ? "https://feedback.app.example/m"
            : 2 == mode ? "https://beta-feedback.app.example/m" : "https://pre-feedback.app.example/m";
        ActivityLauncher.Launcher.openWebViewDefault(companion, context, feedbackUrl, true, null, false, false, true,
            false, false, false, null, 988);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(((MineViewModel) fragment.getViewModel()).getAccountType()));
        final ProfileEntity profile = ((MineViewModel) fragment.getViewModel()).getProfile();
        // String.valueOf turns a missing profile or username into the text "null" instead of
        // failing, so the event is still sent.
        params.put("user_name", String.valueOf(profile == null ? null : profile.getUsername()));
        params.put("click_type", "help");
        ViewUtils.trackEvent("personal_center_more_popup_click", params);
    }
}
