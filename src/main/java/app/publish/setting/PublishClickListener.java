/*
 * Handles the publish button. After the 1000 ms debounce it checks the shared draft in order:
 * category and sub-category, then industry, toasting the first missing one. A complete draft is
 * submitted directly, or first goes through a user-status check.
 */
package app.publish.setting;

import android.text.TextUtils;
import android.view.View;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseFragment;
import com.milera.community.ui.publish.view.PublishSettingFragment;
import com.milera.community.ui.publish.vm.PublishSettingViewModel;

import app.base.util.ViewUtils;
import app.common.ToastUtil;
import app.album.selection.PublishDraftManager;

/**
 * PublishSettingFragment点击发布，先校验分类与行业
 */
public final class PublishClickListener implements View.OnClickListener {

    public final View view;
    public final PublishSettingFragment fragment;

    public PublishClickListener(View view, int i, PublishSettingFragment publishSettingFragment) {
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
        PublishSettingFragment fragment = this.fragment;
        int messageId;
        // Both cate and subCate must be set; otherwise the category toast wins even when industry
        // is also missing.
        if (PublishDraftManager.INSTANCE.getDraftEntity().getCate() != null && PublishDraftManager.INSTANCE.getDraftEntity().getSubCate() != null) {
            if (PublishDraftManager.INSTANCE.getDraftEntity().getPublishIndustryEntity() != null) {
                int showRange = PublishDraftManager.INSTANCE.getDraftEntity().getShowRange();
                String publishTime = PublishDraftManager.INSTANCE.getDraftEntity().getPublishTime();
                // Example: showRange 1 with an empty publish time submits now; showRange 3, or any
                // non-empty time, takes the status-check path.
                if (showRange != 3 && TextUtils.isEmpty(publishTime)) {
                    fragment.submitPublish();
                    return;
                }
                // The loading stays until something calls hideLoading, as PublishResultObserver
                // does on each result it receives.
                fragment.showLoading("", 0);
                ((PublishSettingViewModel) fragment.getViewModel()).checkUserStatus();
                return;
            }
            messageId = com.milera.community.R.string.text_shrink_work_profession;
        } else {
            messageId = com.milera.community.R.string.text_please_choose_work_category;
        }
        ToastUtil.show(ViewUtils.getResString(messageId));
    }
}
