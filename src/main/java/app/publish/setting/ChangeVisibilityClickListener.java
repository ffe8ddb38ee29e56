/*
 * Opens the visibility-range dialog from the publish settings screen after a 1000 ms click
 * debounce; the dialog starts from the draft's current show range and reports the choice through a
 * VisibleRangeCallback bound to the fragment.
 */
package app.publish.setting;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.share.view.SettingVisibleDialogFragment;

import app.community.util.LoginHelper;
import app.album.selection.PublishDraftManager;

/**
 * PublishSettingFragment点击设置可见范围
 */
public final class ChangeVisibilityClickListener implements View.OnClickListener {

    public final View view;
    public final PublishSettingFragment fragment;

    public ChangeVisibilityClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.view = view;
        this.fragment = publishSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Checks the bound view's tag rather than the clicked view argument; a rejected click
        // leaves the stored time unchanged.
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if ((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        SettingVisibleDialogFragment.Companion companion = SettingVisibleDialogFragment.Companion;
        // Passes LoginHelper.loginInProgress, which ProfileStatusObserver sets from the profile's
        // subMemberContributor, together with false and three empty strings.
        BaseDialogFragment dialogFragment = companion.newInstance(PublishDraftManager.INSTANCE.getDraftEntity().getShowRange(),
                LoginHelper.loginInProgress, false, "", "", "", new VisibleRangeCallback(fragment));
        // requireActivity throws IllegalStateException if the fragment is no longer attached.
        FragmentActivity activity = fragment.requireActivity();
        dialogFragment.showIfActivity(activity);
    }
}
