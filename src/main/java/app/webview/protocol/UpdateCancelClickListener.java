/*
 * Handles the cancel button of the update dialog by dismissing it with state loss allowed; it
 * takes no other action.
 */
package app.webview.protocol;

import android.view.View;

import com.renvozo.webview.protocol.UpdateApp;

/**
 * 升级弹窗，取消 点击事件
 */
public final class UpdateCancelClickListener implements View.OnClickListener {
    public final UpdateApp.UpdateDialogFragment dialog;

    public UpdateCancelClickListener(UpdateApp.UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UpdateApp.UpdateDialogFragment this_ = this.dialog;
        int i = UpdateApp.UpdateDialogFragment.defaultCode;
        this_.dismissAllowingStateLoss();
    }
}
