/*
 * Turns a Boolean result into the next publish step on MineCompositionTypeFragment, together with
 * the static LoginHelper.loginInProgress flag. Null hides loading and shows a network-error toast.
 * True with the flag set starts a silent fetch from the view model's remote source, with a
 * PublishTimeCheckCallback built on that view model. True without the flag only hides loading.
 * False hides loading and, when the flag is clear, either offers a member purchase dialog or goes
 * straight to the draft upload progress, depending on the shared draft.
 */
package app.mine.listener;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.milera.community.R;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;
import com.milera.community.ui.mine.vm.MineCompositionViewModel;

import app.album.selection.PublishDraftManager;
import app.common.ToastUtil;
import app.base.util.ViewUtils;
import app.community.util.LoginHelper;
import app.publish.time.PublishTimeCheckCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MemberPurchaseObserver implements Observer {

    public final MineCompositionTypeFragment fragment;

    public MemberPurchaseObserver(MineCompositionTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object obj) {
        MineCompositionTypeFragment fragment = this.fragment;
        Boolean flag = (Boolean) obj;
        int defaultType = MineCompositionTypeFragment.DEFAULT_TYPE;
        if (flag == null) {
            fragment.hideLoading();
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
            return;
        }
        if (flag) {
            if (LoginHelper.loginInProgress) {
                // Loading is left visible in this branch, unlike every other branch of this
                // method.
                MineCompositionViewModel viewModel = (MineCompositionViewModel) fragment.getViewModel();
                viewModel.fetchDataSilent(viewModel.getRemoteSource(), new PublishTimeCheckCallback(viewModel));
                return;
            }
            fragment.hideLoading();
            return;
        }
        fragment.hideLoading();
        if (!LoginHelper.loginInProgress) {
            String desc;
            Function0<Unit> action;
            PublishDraftManager draftManager = PublishDraftManager.INSTANCE;
            // Show range 3 picks the generic purchase text with CompositionRefreshAction2. Any
            // other range needs a non-empty publish time to get the dialog with
            // CompositionRefreshAction; otherwise the upload progress is shown and no dialog
            // appears.
            if (PublishDraftManager.INSTANCE.getDraftEntity().getShowRange() == 3) {
                desc = ViewUtils.getString(R.string.text_buy_member_tips_desc);
                action = new CompositionRefreshAction2(fragment);
            } else {
                if (TextUtils.isEmpty(PublishDraftManager.INSTANCE.getDraftEntity().getPublishTime())) {
                    fragment.showDraftUploadProgress();
                    return;
                } else {
                    desc = ViewUtils.getString(R.string.text_buy_member_tips_desc_publish_time);
                    action = new CompositionRefreshAction(fragment);
                }
            }
            fragment.showBuyMemberDialog(desc, action, null);
        }
    }
}
