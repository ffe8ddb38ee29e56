/*
 * Dismisses a ToastFragment when run, allowing state loss so the call does not fail if the
 * activity has already saved its state.
 */
package app.webview.protocol;

import com.renvozo.webview.protocol.ToastProtocol;

public final class ToastDismissRunnable implements Runnable {
    public final ToastProtocol.ToastFragment fragment;

    public ToastDismissRunnable(ToastProtocol.ToastFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ToastProtocol.ToastFragment this_ = this.fragment;
        int i = ToastProtocol.ToastFragment.defaultCode;
        this_.dismissAllowingStateLoss();
    }
}
