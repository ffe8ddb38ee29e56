/*
 * When run, dismisses the protocol's toast and then detaches the given lifecycle observer from the
 * activity, so that observer stops receiving the activity's lifecycle events.
 */
package app.webview.protocol;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.protocol.ToastProtocol;
import androidx.lifecycle.LifecycleObserver;

public final class ToastShowRunnable implements Runnable {
    public final ToastProtocol protocol;
    public final FragmentActivity activity;
    public final LifecycleObserver observer;

    public ToastShowRunnable(ToastProtocol protocol, FragmentActivity activity, LifecycleObserver observer) {
        this.protocol = protocol;
        this.activity = activity;
        this.observer = observer;
    }

    @Override
    public final void run() {
        ToastProtocol this_ = this.protocol;
        FragmentActivity activity = this.activity;
        LifecycleObserver observer = this.observer;
        this_.dismissToast();
        activity.getLifecycle().removeObserver(observer);
    }
}
