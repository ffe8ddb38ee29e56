/*
 * Opens the picker for the authorization history on click, and ignores repeats within one second.
 * Unlike the other pickers, it makes no empty check and starts no loading. The dialog is created
 * on first use with the code 5, the view model's authorization history and a StatementCallback,
 * stored through setAuthorizationPicker, and shown again on later clicks.
 */
package app.publish.setting;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;

import app.outline.StringFormatter;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseStatementClickListener implements View.OnClickListener {
    public final View targetView;
    public final PublishSettingFragment fragment;

    @Override
    public final void onClick(View view) {
        int clickTimeTagId = R.id.common_tag_id_view_clicked_current_time;
        Object tag = this.targetView.getTag(clickTimeTagId);
        if (!((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000)) {
            StringFormatter.recordClickTime(this.targetView, clickTimeTagId, view, "it");
            // The history is handed over as it is, even when it is empty, so what an empty picker
            // shows is up to ChoosingWorkFragment.
            if (this.fragment.getAuthorizationPicker() == null) {
                this.fragment.setAuthorizationPicker(ChoosingWorkFragment.newInstance(5, ((PublishSettingViewModel) this.fragment.getViewModel()).getAuthorizationHistory(), new StatementCallback(this.fragment)));
            }
            // A null picker from the getter is skipped, and the click then has no visible effect.
            BaseDialogFragment baseDialogFragment = this.fragment.getAuthorizationPicker();
            if (baseDialogFragment != null) {
                FragmentManager childFragmentManager = this.fragment.getChildFragmentManager();
                Intrinsics.checkNotNullExpressionValue(childFragmentManager, "childFragmentManager");
                baseDialogFragment.showDialog(childFragmentManager);
            }
        }
    }

    public ChooseStatementClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.targetView = view;
        this.fragment = publishSettingFragment;
    }
}
