/*
 * Receives a Boolean about the draft's publish time for MineCompositionTypeFragment and hides
 * loading before anything else. Null shows a network-error toast. False goes straight to the draft
 * upload progress. True asks for confirmation in a ZallaDorConfirmDialog wired with
 * PublishPopupAction and PublishCancelAction.
 */
package app.mine.listener;

import android.content.Context;

import androidx.lifecycle.Observer;

import app.community.dialog.callback.ZallaDorConfirmDialog;

import com.milera.community.R;
import com.milera.community.ui.mine.view.MineCompositionTypeFragment;

import app.common.ToastUtil;
import app.base.util.ViewUtils;
import app.ui2.FragmentExtKt;

public final class PublishTimeObserver implements Observer {

    public final MineCompositionTypeFragment fragment;

    public PublishTimeObserver(MineCompositionTypeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        MineCompositionTypeFragment fragment = this.fragment;
        Boolean isWithinOneHour = (Boolean) value;
        fragment.hideLoading();
        if (isWithinOneHour == null) {
            ToastUtil.showToast(ViewUtils.getString(R.string.text_net_error));
            return;
        }
        if (isWithinOneHour) {
            Context safeContext = FragmentExtKt.getSafeContext(fragment);
            // Without a safe context the dialog is skipped and nothing else happens, since loading
            // was already hidden above.
            if (safeContext == null) {
                return;
            }
            new ZallaDorConfirmDialog(safeContext, ViewUtils.getString(R.string.text_future_time_publish), ViewUtils.getString(R.string.text_publish_time_tips), ViewUtils.getString(R.string.text_publish_now), ViewUtils.getString(R.string.text_cancel), 0, new PublishPopupAction(fragment), new PublishCancelAction(fragment), 32).show();
            return;
        }
        fragment.showDraftUploadProgress();
    }
}
