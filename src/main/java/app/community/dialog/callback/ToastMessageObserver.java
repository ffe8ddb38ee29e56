/*
 * Shows each non-empty string it observes as a toast; null and empty strings are dropped.
 */
package app.community.dialog.callback;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.common.ToastUtil;

import kotlin.jvm.internal.Intrinsics;

public final class ToastMessageObserver implements Observer {
    /**
     * Holds no state, so one shared INSTANCE can observe any number of sources.
     */
    public static final ToastMessageObserver INSTANCE = new ToastMessageObserver();

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        String message = (String) value;
        if (!TextUtils.isEmpty(message)) {
            Intrinsics.checkNotNullExpressionValue(message, "it");
            ToastUtil.showToast(message);
        }
    }
}
