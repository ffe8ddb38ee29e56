/*
 * Opens the city picker for the info fragment. After the one-second click guard, it requires a
 * non-empty city list in the view model, creates a ChoosingWorkFragment in mode 1 with a
 * CityPickCallback the first time, caches it on the fragment as thirdWorkChooser, and shows it
 * through the child fragment manager.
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

public final class SkillDialogClickListener implements android.view.View.OnClickListener {
    public final android.view.View view;
    public final EssentialInfoFragment fragment;

    public SkillDialogClickListener(final android.view.View view, final int n, final EssentialInfoFragment fragment) {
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
        final Collection cities = ((GenderViewModel)this.fragment.getViewModel()).cities;
        // The city list is filled by the gender list observer; until an emission with entries
        // arrives, clicks only show a network-error toast.
        if (cities == null || cities.isEmpty()) {
            ToastUtil.showToast(ViewUtils.getString(com.milera.community.R.string.text_net_error));
            return;
        }
        // Later clicks reuse the cached dialog, so the list and callback passed here stay those of
        // the first successful click.
        if (this.fragment.thirdWorkChooser == null) {
            this.fragment.thirdWorkChooser = ChoosingWorkFragment.newInstance(1, ((GenderViewModel)this.fragment.getViewModel()).cities, new CityPickCallback(this.fragment));
        }
        final EssentialInfoFragment fragment = this.fragment;
        final BaseDialogFragment thirdWorkChooser = fragment.thirdWorkChooser;
        if (thirdWorkChooser != null) {
            // Showing it in the child fragment manager makes the dialog belong to this fragment.
            final FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            thirdWorkChooser.showDialog(childFragmentManager);
        }
    }
}
