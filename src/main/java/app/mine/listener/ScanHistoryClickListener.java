/*
 * Handles a tap on the history entry: after a one-second repeat guard, it starts
 * ScanHistoryActivity from the fragment's host activity. It then sends a
 * personal_center_more_popup_click event with click_type "view_history", the account type and the
 * profile username.
 */
package app.mine.listener;

import com.milera.community.ui.mine.vm.MineViewModel;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.milera.common.R;
import com.milera.community.ui.history.view.ScanHistoryActivity;
import com.milera.community.ui.mine.bean.ProfileEntity;
import com.milera.community.ui.mine.view.MineFragment;

import java.util.HashMap;

import app.base.util.ViewUtils;

/**
 * @Desc 浏览历史
 */
public final class ScanHistoryClickListener implements View.OnClickListener {
    public final View view;
    public final MineFragment fragment;
    public ScanHistoryClickListener(View view, int time, MineFragment fragment) {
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
        // requireActivity throws if the fragment is no longer attached, so taps are expected only
        // while it is hosted.
        FragmentActivity activity = this.fragment.requireActivity();
        ScanHistoryActivity.start(activity);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", String.valueOf(((MineViewModel) this.fragment.getViewModel()).getAccountType()));
        final ProfileEntity profile = ((MineViewModel) this.fragment.getViewModel()).getProfile();
        // A null profile or username becomes the string "null", and the event is still sent with
        // that text.
        params.put("user_name", String.valueOf(profile == null ? null : profile.getUsername()));
        params.put("click_type", "view_history");
        ViewUtils.trackEvent("personal_center_more_popup_click", params);
    }
}
