/*
 * Receives a list response and copies its entries into the view model's city list, the list
 * ChooseWorkClickListener checks and hands to its picker.
 */
package app.publish.setting;

import androidx.lifecycle.Observer;

import com.milera.common.mvvm.view.BaseFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.core.net.WrapListResponse;

/**
 * PublishSettingFragment监听分类列表数据并替换ViewModel中的列表
 */
public final class PendingListObserver implements Observer {

    public final PublishSettingFragment fragment;

    public PendingListObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        BaseFragment fragment = this.fragment;
        // The value is cast without a check, so a non-null WrapListResponse is expected; clear
        // then addAll keeps the same list object, so anything holding it sees the new entries.
        WrapListResponse response = (WrapListResponse) value;
        // New data replaces the current entries in
        // categoryList. An empty response leaves the list unchanged.
        if (!response.getDatas().isEmpty()) {
            ((PublishSettingViewModel) fragment.getViewModel()).getCityList().clear();
            ((PublishSettingViewModel) fragment.getViewModel()).getCityList().addAll(response.getDatas());
        }
    }
}
