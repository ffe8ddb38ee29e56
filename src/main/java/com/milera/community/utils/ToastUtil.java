/*
 * Static helpers that show a toast through the context from ContextUtil.get(); the release
 * variants use a short duration unless the caller passes one.
 */
package com.milera.community.utils;

import android.widget.Toast;

import com.milera.androidxx.util.ContextUtil;

public final class ToastUtil {

    public final static void showToastForDebug(String text) {
    }

    public final static void showToastForDebug(String text, int duration) {
    }

    public final static void showToastForRelease(String text) {
        Toast.makeText(ContextUtil.get(), text, Toast.LENGTH_SHORT).show();
    }

    public final static void showToastForRelease(String text, int duration) {
        // The duration goes straight to Toast.makeText, so it should be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(ContextUtil.get(), text, duration).show();
    }
}
