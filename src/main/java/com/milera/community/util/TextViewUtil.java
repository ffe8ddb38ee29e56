/*
 * Sets a TextView's text and hides it when the text is null or empty, showing it otherwise.
 */
package com.milera.community.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewUtil {

    private TextViewUtil() {}

    public static void setWithAutoHideIfEmpty(TextView textView, String text) {
        textView.setText(text);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
        }
    }
}
