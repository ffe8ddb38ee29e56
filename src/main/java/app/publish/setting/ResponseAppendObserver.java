/*
 * Feeds industry options from a LiveData into the publish settings view model, writing through the
 * fragment it was built with, so code that later reads getIndustryList sees the most recent
 * non-empty response.
 */
package app.publish.setting;

import androidx.lifecycle.Observer;

import com.milera.common.mvvm.view.BaseFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;
import com.milera.core.net.WrapListResponse;

import kotlin.jvm.internal.Intrinsics;

/**
 * Replaces the view model's industry list with each non-empty response. Empty responses are
 * skipped.
 */
public final class ResponseAppendObserver implements Observer {
    public final PublishSettingFragment fragment;

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        BaseFragment baseFragment = this.fragment;
        // The cast assumes only WrapListResponse values are posted, and getDatas must not return
        // null, because isEmpty is called on it directly.
        WrapListResponse wrapListResponse = (WrapListResponse) value;
        Intrinsics.checkNotNullParameter(baseFragment, "this$0");
        // Because the list is cleared before adding, two responses in a row never merge. The
        // second one alone is left in the list.
        if (!wrapListResponse.getDatas().isEmpty()) {
            ((PublishSettingViewModel) baseFragment.getViewModel()).getIndustryList().clear();
            ((PublishSettingViewModel) baseFragment.getViewModel()).getIndustryList().addAll(wrapListResponse.getDatas());
        }
    }

    public ResponseAppendObserver(PublishSettingFragment fragment) {
        this.fragment = fragment;
    }
}
