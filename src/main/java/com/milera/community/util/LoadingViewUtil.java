/*
 * Shows or hides a BaseView's loading dialog, checking its current state first. Show is skipped
 * while a dialog is already shown, hide does nothing when none is shown, and a null view is
 * ignored.
 */
package com.milera.community.util;

import com.milera.community.app.BaseView;

public class LoadingViewUtil {

    private LoadingViewUtil() {
    }

    public static void show(BaseView view) {
        if (view != null) {
            boolean shown = view.isLoadingDialogShown();
            if (!shown) {
                view.showLoadingDialog();
            }
        }
    }

    public static void hide(BaseView view) {
        if (view != null) {
            boolean shown = view.isLoadingDialogShown();
            if (shown) {
                view.hideLoadingDialog();
            }
        }
    }

}
