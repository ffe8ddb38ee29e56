/*
 * Places plain text on the system clipboard through the application context.
 */
package com.milera.community.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.milera.androidxx.util.ContextUtil;

/***
 * 剪切板
 */
public class ClipboardUtil {
    public static void copy(CharSequence text) {
        CharSequence data;
        // Null becomes an empty string so a clip is still written; the clip's label is null.
        if (text == null) {
            data = "";
        } else {
            data = text;
        }
        ClipboardManager cm = (ClipboardManager) ContextUtil.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, data));
    }
}
