/*
 * Puts text on the system clipboard as a plain-text clip with no label.
 */
package com.milera.androidxx.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtil {

    public static void copy(CharSequence text) {
        CharSequence clipboardText = text;
        // Null becomes an empty string, so a null argument still replaces the current clip instead
        // of reaching ClipData.
        if (clipboardText == null) {
            clipboardText = "";
        }

        ClipboardManager clipboardManager = (ClipboardManager) ContextUtil.get().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, clipboardText);
        clipboardManager.setPrimaryClip(clip);
    }
}
