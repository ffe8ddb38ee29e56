/*
 * Runnable that shows a RequestPermissionDialogFragment's tipsView when it runs. The view is read
 * at run time rather than at construction, and nothing happens when the fragment has no tips view.
 */
package app.webview.permission;

import android.view.View;

import com.renvozo.webview.fragment.RequestPermissionDialogFragment;

public final class ShowViewRunnable implements Runnable {
    public final RequestPermissionDialogFragment fragment;

    public ShowViewRunnable(RequestPermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        View contentView = this.fragment.tipsView;
        if (contentView != null) {
            contentView.setVisibility(View.VISIBLE);
        }
    }
}
