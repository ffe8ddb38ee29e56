/*
 * Runs the privacy dialog's agree callback with true, reading the callback from the fragment at
 * run time, and does nothing if none is set.
 */
package com.milera.community.ui.dialog.view;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AgreeCallbackRunnable implements Runnable {
    public final PrivacyDialogFragment fragment;

    public AgreeCallbackRunnable(PrivacyDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Function1<? super Boolean, Unit> agreeCallback = this.fragment.agreeCallback;
        if (agreeCallback != null) {
            agreeCallback.invoke(true);
        }
    }
}
