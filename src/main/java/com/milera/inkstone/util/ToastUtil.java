package com.milera.inkstone.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.milera.androidxx.util.ContextUtil;

/**
 * Short toasts from any thread (shown on the main thread).
 */
public class ToastUtil {

    private static final Handler sMain = new Handler(Looper.getMainLooper());

    private ToastUtil() {
    }

    public static void show(final CharSequence text) {
        if (text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            sMain.post(() -> Toast.makeText(ContextUtil.getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }
}
