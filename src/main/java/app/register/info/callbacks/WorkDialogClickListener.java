/*
 * Opens the district picker from the info fragment. After the one-second click guard, it creates a
 * ChoosingWorkFragment in mode 6 with a GenderPickCallback on first use, keeps it in
 * workChooserFragment and shows it through the child fragment manager.
 */
package app.register.info.callbacks;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.outline.StringFormatter;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;
import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;
import com.milera.community.ui.registerinfo.vm.GenderViewModel;

public final class WorkDialogClickListener implements android.view.View.OnClickListener {
    public final android.view.View view;
    public final EssentialInfoFragment fragment;

    public WorkDialogClickListener(final android.view.View view, final int n, final EssentialInfoFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final android.view.View view) {
        final int common_tag_id_view_clicked_current_time = R.id.common_tag_id_view_clicked_current_time;
        final Object tag = this.view.getTag(common_tag_id_view_clicked_current_time);
        if (tag instanceof Long && System.currentTimeMillis() - (long)tag < 1000L) {
            return;
        }
        StringFormatter.setClickTime(this.view, common_tag_id_view_clicked_current_time, view, "it");
        // No emptiness check comes first, so the dialog is built and shown even if districts has
        // no entries.
        if (this.fragment.workChooserFragment == null) {
            // The districts list given here goes into the cached instance; later clicks show that
            // instance and pass no new list.
            this.fragment.workChooserFragment = ChoosingWorkFragment.newInstance(6, ((GenderViewModel)this.fragment.getViewModel()).districts, new GenderPickCallback(this.fragment));
        }
        final EssentialInfoFragment fragment = this.fragment;
        final BaseDialogFragment workChooserFragment = fragment.workChooserFragment;
        if (workChooserFragment != null) {
            // The child fragment manager ties the dialog's lifecycle to the info fragment.
            final FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            workChooserFragment.showDialog(childFragmentManager);
        }
    }
}
