/*
 * Handles the install button of the update dialog by passing the app's own package name to
 * AndroidUtil.openMarketOrIgnore, then dismissing the dialog.
 */
package app.webview.protocol;

import android.view.View;

import com.milera.androidxx.util.AndroidUtil;

import com.renvozo.webview.protocol.UpdateApp;

/**
 * 升级弹窗，前往安装 点击事件
 */
public final class UpdateAppClickListener implements View.OnClickListener {
    public final UpdateApp.UpdateDialogFragment dialog;

    public UpdateAppClickListener(UpdateApp.UpdateDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        UpdateApp.UpdateDialogFragment this_ = this.dialog;
        int i = UpdateApp.UpdateDialogFragment.defaultCode;
        // The package name comes from the clicked view's context, so it belongs to the running
        // app.
        AndroidUtil.openMarketOrIgnore(view.getContext().getPackageName());
        this_.dismissAllowingStateLoss();
    }
}
