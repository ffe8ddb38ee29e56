/*
 * Handles the positive button of a protocol dialog by sending a positive modal result for its
 * model, then clearing the cancel-on-destroy flag and dismissing.
 */
package app.webview.protocol;

import android.view.View;

import com.renvozo.webview.protocol.DialogProtocol;

/**
 * 正向按钮点击事件
 */
public final class DialogPositiveClickListener implements View.OnClickListener {
    public final DialogProtocol.CommonDialogFragment dialog;

    public DialogPositiveClickListener(DialogProtocol.CommonDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogProtocol.CommonDialogFragment this_ = this.dialog;
        int i = DialogProtocol.CommonDialogFragment.DEFAULT_STATE;
        DialogProtocol dialogProtocol = this_.protocol;
        if (dialogProtocol != null) {
            // The model is passed even when null; only a missing protocol skips the send.
            dialogProtocol.sendModalResult(this_.model, true);
        }
        // Cleared before dismissal, in the same order as for the negative button.
        this_.notifyCancelOnDestroy = false;
        this_.dismissAllowingStateLoss();
    }
}
