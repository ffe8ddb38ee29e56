/*
 * Receives a list response and replaces the view model's activity list with its entries in place,
 * by clear then addAll.
 */
package app.publish.setting;

import androidx.lifecycle.Observer;

import com.milera.common.mvvm.view.BaseFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.core.net.WrapListResponse;

/**
 * PublishSettingFragment用新数据替换ViewModel中的列表
 */
public final class WorkListObserver implements Observer {

    public final PublishSettingFragment fragment;

    public WorkListObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        BaseFragment fragment = this.fragment;
        // The value is cast without a check, so a non-null WrapListResponse is expected; the same
        // list object stays in the view model, so anything holding it sees the new entries.
        WrapListResponse response = (WrapListResponse) value;
        // Like the category observer, this replaces optionList completely. An empty response
        // keeps the previous options instead of clearing them.
        if (!response.getDatas().isEmpty()) {
            ((PublishSettingViewModel) fragment.getViewModel()).getActivityList().clear();
            ((PublishSettingViewModel) fragment.getViewModel()).getActivityList().addAll(response.getDatas());
        }
    }
}
