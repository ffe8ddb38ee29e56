/*
 * Opens the picker built from the view model's city list on the publish settings screen. A
 * debounced click starts loading that list when it is empty, and otherwise shows a dialog created
 * once, cached on the fragment as categoryPicker, that reports back through a CategoryCallback.
 */
package app.publish.setting;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseDialogFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.community.ui.registerinfo.view.ChoosingWorkFragment;

import app.base.util.ViewUtils;
import app.common.ToastUtil;

/**
 * PublishSettingFragment点击选择分类
 */
public final class ChooseWorkClickListener implements View.OnClickListener {

    public final View view;
    public final PublishSettingFragment fragment;

    public ChooseWorkClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
        this.view = view;
        this.fragment = publishSettingFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object tag = this.view.getTag(R.id.common_tag_id_view_clicked_current_time);
        if ((tag instanceof Long) && System.currentTimeMillis() - ((Number) tag).longValue() < 1000) {
            return;
        }
        this.view.setTag(R.id.common_tag_id_view_clicked_current_time, Long.valueOf(System.currentTimeMillis()));
        // PendingListObserver fills this list; until it holds entries, a click only calls
        // loadCities and shows a loading toast, and the user must click again.
        if (((PublishSettingViewModel) this.fragment.getViewModel()).getCityList().isEmpty()) {
            ((PublishSettingViewModel) this.fragment.getViewModel()).loadCities();
            ToastUtil.show(ViewUtils.getResString(com.milera.community.R.string.text_data_is_loading));
        } else {
            PublishSettingFragment fragment = this.fragment;
            // Created on first use with mode 2 and kept, so later clicks show the same dialog.
            if (fragment.getCategoryPicker() == null) {
                fragment.setCategoryPicker(ChoosingWorkFragment.newInstance(2,
                        ((PublishSettingViewModel) fragment.getViewModel()).getCityList(), new CategoryCallback(this.fragment)));
            }
            PublishSettingFragment current = this.fragment;
            BaseDialogFragment dialog = current.getCategoryPicker();
            // Shown on the child FragmentManager, so the dialog is tied to this fragment.
            if (dialog != null) {
                FragmentManager childFragmentManager = current.getChildFragmentManager();
                dialog.showDialog(childFragmentManager);
            }
        }
    }
}
