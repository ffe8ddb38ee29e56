/*
 * Handles the negative button of a protocol dialog: it sends a negative modal result, clears the
 * cancel-on-destroy flag and dismisses.
 */
package app.webview.protocol;

import android.view.View;

import com.renvozo.webview.protocol.DialogProtocol;

/**
 * 负向按钮点击事件
 */
public final class DialogNegativeClickListener implements View.OnClickListener {
    public final DialogProtocol.CommonDialogFragment dialog;

    public DialogNegativeClickListener(DialogProtocol.CommonDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        DialogProtocol.CommonDialogFragment this_ = this.dialog;
        int i = DialogProtocol.CommonDialogFragment.DEFAULT_STATE;
        DialogProtocol.DialogData dialogData = this_.model;
        // Unlike the positive button, no result is sent when the dialog has no model.
        if (dialogData != null) {
            DialogProtocol dialogProtocol = this_.protocol;
            if (dialogProtocol != null) {
                dialogProtocol.sendModalResult(dialogData, false);
            }
        }
        // The flag is cleared before dismissing, whether or not a result was sent.
        this_.notifyCancelOnDestroy = false;
        this_.dismissAllowingStateLoss();
    }
}
