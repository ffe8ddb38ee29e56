/*
 * Handles the publish-time row. After the 1000 ms debounce, users without the
 * LoginHelper.loginInProgress flag get a VIP guide with reload and clear actions; others get a
 * PublishTimeSelectFragment seeded with the time currently shown, whose choice returns through a
 * SettingTextCallback.
 */
package app.publish.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.view.PublishTimeSelectFragment;

import app.base.util.ViewUtils;
import app.community.util.LoginHelper;

/**
 * PublishSettingFragment点击选择发布时间
 */
public final class PublishTimeClickListener implements View.OnClickListener {

    public final View view;
    public final PublishSettingFragment fragment;

    public PublishTimeClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.view = view;
        this.fragment = publishSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if ((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            // A second click 999 ms after an accepted one returns here; one at 1000 ms passes.
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        PublishSettingFragment fragment = this.fragment;
        // ProfileStatusObserver sets this flag from the profile's subMemberContributor.
        if (!LoginHelper.loginInProgress) {
            fragment.showVipGuide(ViewUtils.getResString(com.milera.community.R.string.text_buy_member_tips_desc_publish_time),
                    ViewUtils.getResString(com.milera.community.R.string.text_future_time_publish),
                    new SettingReloadAction(fragment), new SettingClearAction(fragment));
        } else {
            TextView timeView = (TextView) fragment.requireView().findViewById(com.milera.community.R.id.mTvPublishTime);
            CharSequence text;
            String selectedTime;
            // A missing view or text falls back to an empty string, so the bundle always carries a
            // string, never null.
            if (timeView == null || (text = timeView.getText()) == null || (selectedTime = text.toString()) == null) {
                selectedTime = "";
            }
            SettingTextCallback callback = new SettingTextCallback(fragment);
            PublishTimeSelectFragment timeSelectFragment = new PublishTimeSelectFragment();
            // The callback goes on a field rather than the Bundle; only the time string travels in
            // the arguments.
            timeSelectFragment.onSelected = callback;
            Bundle bundle = new Bundle();
            bundle.putString("INTENT_KEY_SELECTED_TIME", selectedTime);
            timeSelectFragment.setArguments(bundle);
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            // Shown on the child FragmentManager, tying the dialog to this fragment.
            timeSelectFragment.showDialog(childFragmentManager);
        }
    }
}
