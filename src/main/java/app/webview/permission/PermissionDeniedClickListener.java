/*
 * Listener for PermissionDeniedFragment whose only action is to dismiss the fragment. It allows
 * state loss, so a click after the activity has saved its state does not throw.
 */
package app.webview.permission;

import android.view.View;

import com.renvozo.webview.fragment.PermissionDeniedFragment;

public final class PermissionDeniedClickListener implements View.OnClickListener {
    public final PermissionDeniedFragment fragment;

    public PermissionDeniedClickListener(PermissionDeniedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        this.fragment.dismissAllowingStateLoss();
    }
}
