package app.mine.listener;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.milera.common.R;
import com.milera.common.mvvm.view.BaseFragment;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.community.ui.mine.vm.MineCompositionViewModel;

import app.album.selection.PublishDraftManager;
import app.outline.StringFormatter;
import app.common.ToastUtil;
import app.base.util.ViewUtils;

/**
 * Handles the publish action on the draft bar. A status-2 draft is validated and republished; any
 * other status discards the draft.
 */
public final class PublishClickListener implements View.OnClickListener {

    public final View view;
    public final MineCompositionTypeFragment fragment;

    public PublishClickListener(View view, int unused, MineCompositionTypeFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View invoke) {
        View target = this.view;
        int id = R.id.common_tag_id_view_clicked_current_time;
        Object viewClickTimestamp = target.getTag(id);

        // Ignore clicks within one second of the previous one.
        if ((viewClickTimestamp instanceof Long) && System.currentTimeMillis() - ((Number)viewClickTimestamp).longValue() < 1000) {
            return;
        }
        StringFormatter.markClicked(this.view, id, invoke, "it");
        PublishDraftManager draftManager = PublishDraftManager.instance;
        if (draftManager.getPublishStatus() == 2) {
            int defaultType = MineCompositionTypeFragment.DEFAULT_TYPE;
            int toastStr;
            // A category and a sub-category are both required; otherwise a toast asks to choose
            // them.
            if (PublishDraftManager.draftEntity.getCate() == null || PublishDraftManager.draftEntity.getSubCate() == null) {
                toastStr = com.milera.community.R.string.text_please_choose_work_category;
            } else {
                // An industry entity is required as well; without it a different toast is shown.
                if (PublishDraftManager.draftEntity.getPublishIndustryEntity() != null) {
                    int showRange = PublishDraftManager.draftEntity.getShowRange();
                    String publishTime = PublishDraftManager.draftEntity.getPublishTime();
                    // Show range 3 or a set publish time needs a member check first. Otherwise the
                    // upload starts at once.
                    if (showRange != 3 && TextUtils.isEmpty(publishTime)) {
                        fragment.showDraftUploadProgress();
                        return;
                    }
                    // The loading view stays up until MemberPurchaseObserver or
                    // PublishTimeObserver answers.
                    fragment.showLoading("", 0);
                    ((MineCompositionViewModel)fragment.getViewModel()).checkUserStatus();
                    return;
                }
                toastStr = com.milera.community.R.string.text_shrink_work_profession;
            }
            ToastUtil.showToast(ViewUtils.getString(toastStr));
            return;
        }
        // Any status other than 2 clears the draft and hides the bar.
        draftManager.reset();
        RelativeLayout mRlDraft = (RelativeLayout)fragment._$_findCachedViewById(com.milera.community.R.id.mRlDraft);
        ViewUtils.hide(mRlDraft);
    }
}
