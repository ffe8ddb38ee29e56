/*
 * Handles clicks that open the authorization option picker on the publish settings screen, and
 * ignores repeats within one second. An empty authorization list in the view model starts
 * loadAuthorizations and shows a loading toast instead of a picker, so the user must click again
 * once data arrives. A non-empty list opens a picker that is created once with the code 4 and an
 * AuthorizationCallback, and stored on the fragment through setStatementPicker.
 */
package app.publish.setting;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;

import app.common.ToastUtil;
import app.outline.StringFormatter;
import app.base.util.ViewUtils;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseOptionClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishSettingFragment fragment;

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            // This empty check is what makes the first click load data. The list is filled by the
            // observer of the authorization LiveData, which replaces it only with non-empty pages.
            if (((PublishSettingViewModel) this.fragment.getViewModel()).getAuthorizationList().isEmpty()) {
                ((PublishSettingViewModel) this.fragment.getViewModel()).loadAuthorizations();
                ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_data_is_loading));
            } else {
                // The picker is built with the list reference as it stands at first use. Later
                // clicks show the stored dialog and do not rebuild it.
                if (this.fragment.getStatementPicker() == null) {
                    this.fragment.setStatementPicker(ChoosingWorkFragment.newInstance(4, ((PublishSettingViewModel) this.fragment.getViewModel()).getAuthorizationList(), new AuthorizationCallback(this.fragment)));
                }
                BaseDialogFragment baseDialogFragment = this.fragment.getStatementPicker();
                if (baseDialogFragment != null) {
                    FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                    baseDialogFragment.showDialog(childFragmentManager);
                }
            }
        }
    }

    public ChooseOptionClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.targetView = view;
        this.fragment = publishSettingFragment;
    }
}
