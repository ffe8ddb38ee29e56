/*
 * Shows toasts one at a time: every call is posted to the UI thread, where showInternal cancels
 * the last toast and shows a new one built from the message or the fallback.
 */
package com.milera.community.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.ContextUtil;

public class ToastUtil {
    /**
     * The most recent toast, kept only so the next call can cancel it.
     */
    private static Toast sLastToast;

    private ToastUtil() {}

    public static void show(final Object message) {
        show(message, null);
    }

    public static void show(final Object message, final Object defaultMessage) {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                showInternal(message, defaultMessage, false);
            }
        });
    }

    public static void showLong(Object message) {
        showLong(message, null);
    }

    public static void showLong(final Object message, final Object defaultMessage) {
        Threads.runOnUi(new Runnable() {
            @Override
            public void run() {
                showInternal(message, defaultMessage, true);
            }
        });
    }

    private static synchronized void showInternal(Object message, Object defaultMessage, boolean isLong) {
        if (sLastToast != null) {
            sLastToast.cancel();
            sLastToast = null;
        }

        if (message != null) {
            message = message.toString().trim();
        }

        // The message is first turned into trimmed text; if that is empty or the message was null,
        // String.valueOf(defaultMessage) is shown, so show("  ") with no default displays null.
        String msg = TextUtils.isEmpty((CharSequence) message) ? String.valueOf(defaultMessage) : (String) message;
        sLastToast = Toast.makeText(ContextUtil.getContext(), msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        sLastToast.show();
        VdsAgent.showToast(sLastToast);
    }
}
