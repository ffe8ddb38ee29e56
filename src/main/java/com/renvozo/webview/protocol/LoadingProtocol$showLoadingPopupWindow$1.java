/*
 * Lifecycle observer that calls the loading protocol's dismissPopupWindow when the activity it is
 * registered on reaches ON_DESTROY, so the loading popup does not outlive that activity.
 */
package com.renvozo.webview.protocol;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public final class LoadingProtocol$showLoadingPopupWindow$1 implements LifecycleObserver {
    public final LoadingProtocol protocol;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy() {
        this.protocol.dismissPopupWindow();
    }

    public LoadingProtocol$showLoadingPopupWindow$1(LoadingProtocol loadingProtocol) {
        this.protocol = loadingProtocol;
    }
}
