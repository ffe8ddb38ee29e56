/*
 * Opens the province picker from the info fragment. After the one-second click guard, it checks
 * that the view model has provinces, builds a ChoosingWorkFragment in mode 0 with an
 * OccupationPickCallback on first use, and shows it in the fragment's child fragment manager. The
 * dialog is cached on the fragment, so later clicks reuse it.
 */
package app.register.info.callbacks;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import app.common.ToastUtil;
import app.outline.StringFormatter;
import app.base.util.ViewUtils;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;
import com.milera.community.ui.registerinfo.view.EssentialInfoFragment;
import com.milera.community.ui.registerinfo.vm.GenderViewModel;

import java.util.Collection;

public final class ExperienceDialogClickListener implements android.view.View.OnClickListener {
    public final android.view.View view;
    public final EssentialInfoFragment fragment;

    public ExperienceDialogClickListener(final android.view.View view, final int n, final EssentialInfoFragment fragment) {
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
        final Collection provinces = ((GenderViewModel)this.fragment.getViewModel()).provinces;
        // An absent or empty provinces list, such as before any list response has arrived, shows a
        // network-error toast and opens nothing.
        if (provinces == null || provinces.isEmpty()) {
            ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_net_error));
            return;
        }
        // Created only when none is cached, with the provinces current at that click; later clicks
        // show the cached instance without rebuilding it or passing a newer list.
        if (this.fragment.secondWorkChooser == null) {
            this.fragment.secondWorkChooser = ChoosingWorkFragment.newInstance(0, ((GenderViewModel)this.fragment.getViewModel()).provinces, new OccupationPickCallback(this.fragment));
        }
        final EssentialInfoFragment fragment = this.fragment;
        final BaseDialogFragment secondWorkChooser = fragment.secondWorkChooser;
        if (secondWorkChooser != null) {
            // Using the child fragment manager ties the dialog to this fragment rather than to its
            // activity.
            final FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            secondWorkChooser.showDialog(childFragmentManager);
        }
    }
}
