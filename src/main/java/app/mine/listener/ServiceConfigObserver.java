/*
 * Applies the service-configuration response to the profile page. Every update first stamps the
 * encoded account type into the view model's request config and starts a silent profile fetch with
 * a ProfileCallback, whatever the response holds. A missing payload only hides loading and ends
 * the refresh. Otherwise the payload decides publishing, whether the product list is shown and
 * loaded, and whether the served-order count appears, with separate rules for pageMode 1 and other
 * modes. The paidDesignShow and isSelf flags are also set as "1" or "0" strings.
 */
package app.mine.listener;

import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.milera.community.R;
import com.milera.community.ui.mine.bean.ServiceConfigEntity;
import com.milera.community.ui.mine.view.MineFragment;
import com.milera.community.ui.mine.vm.MineViewModel;
import com.milera.community.widgets.PublishEnterView;
import com.milera.core.net.MtWrapResponse;

import app.base.util.ViewUtils;
import app.mine.callbacks.ProfileCallback;

/**
 * Desc:服务配置观察者
 */
public final class ServiceConfigObserver implements Observer {
    public final MineFragment fragment;

    public ServiceConfigObserver(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object it) {
        final MineFragment fragment = this.fragment;
        final MtWrapResponse response = (MtWrapResponse) it;
        final MineViewModel vm = (MineViewModel) fragment.getViewModel();
        // The user id must be on the config before fetchDataSilent reads that config on the next
        // line.
        vm.getRequestConfig().setUserId(ViewUtils.encode(vm.getAccountType()));
        vm.fetchDataSilent(vm.getRequestConfig(), new ProfileCallback(vm));
        // This branch covers both a null response and a response whose data is null.
        if ((response == null ? null : (ServiceConfigEntity) response.getData()) == null) {
            fragment.hideLoading();
            // refreshLayout can be null here, so it is checked before finishRefresh.
            if (fragment.refreshLayout != null) {
                fragment.refreshLayout.finishRefresh();
            }
        }
        else {
            // In pageMode 1, can_create_product sets both publishEnabled and isVisibleHeader. In
            // other modes the header follows exists_product and the publish entry is hidden.
            if (fragment.pageMode == 1) {
                //is self
                if (((ServiceConfigEntity) response.getData()).getCan_create_product()) {
                    fragment.publishEnabled = true;
                    fragment.isVisibleHeader = true;
                } else {
                    fragment.publishEnabled = false;
                    fragment.isVisibleHeader = false;
                }
                if (((ServiceConfigEntity) response.getData()).getExists_product()) {
                    RecyclerView mRvProduct = (RecyclerView) fragment.getCachedView(R.id.mRvProduct);
                    // Product services are loaded only when the product list is made visible.
                    ViewUtils.visible(mRvProduct);
                    ((MineViewModel) fragment.getViewModel()).loadMineService();
                } else {
                    RecyclerView mRvProduct = (RecyclerView) fragment.getCachedView(R.id.mRvProduct);
                    ViewUtils.gone(mRvProduct);
                }
                fragment.updatePublishEnter();
            } else {
                //other
                 if (((ServiceConfigEntity) response.getData()).getExists_product()) {
                     RecyclerView mRvProduct = (RecyclerView) fragment.getCachedView(R.id.mRvProduct);
                     ViewUtils.visible(mRvProduct);
                     ((MineViewModel) fragment.getViewModel()).loadMineService();
                     fragment.isVisibleHeader = true;
                } else {
                     RecyclerView mRvProduct = (RecyclerView) fragment.getCachedView(R.id.mRvProduct);
                     ViewUtils.gone(mRvProduct);
                     fragment.isVisibleHeader = false;
                }
                PublishEnterView mIvPublish = (PublishEnterView) fragment.getCachedView(R.id.mIvPublish);
                ViewUtils.gone(mIvPublish);
            }
            // profile show can paid service
            fragment.paidDesignShow = ((ServiceConfigEntity) response.getData()).getExists_product() ? "1" : "0";
            fragment.isSelf = (fragment.pageMode == 1) ? "1" : "0";
            // Example: a success_order of 12 shows the text_already_service_num string followed by
            // 12. Zero or less hides the count.
            if (((ServiceConfigEntity) response.getData()).getSuccess_order() > 0) {
                TextView mTvServiceNum = (TextView) fragment.getCachedView(R.id.mTvServiceNum);
                String service;
                service = ViewUtils.getString(R.string.text_already_service_num);
                mTvServiceNum.setText(service + ((ServiceConfigEntity) response.getData()).getSuccess_order());
                ViewUtils.visible(mTvServiceNum);
            } else {
                TextView mTvServiceNum = (TextView) fragment.getCachedView(R.id.mTvServiceNum);
                ViewUtils.gone(mTvServiceNum);
            }
        }
    }
}
