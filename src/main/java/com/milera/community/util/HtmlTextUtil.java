/*
 * Parses an HTML string into styled text and turns each link in it into colored text that no
 * longer reacts to clicks.
 */
package com.milera.community.util;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/** 处理Html的 */
public class HtmlTextUtil {

    private HtmlTextUtil() {
    }

    @Deprecated
    public static Spanned formatHtml(String htmlStr) {
        if (TextUtils.isEmpty(htmlStr)) {
            return null;
        }
        Spanned htmlSpanned = Html.fromHtml(htmlStr);
        try {
            if (htmlSpanned instanceof Spannable) {
                Spannable htmlSpannable = (Spannable) htmlSpanned;
                ClickableSpan[] oldClickableSpans = htmlSpannable.getSpans(0, htmlSpannable.length(), ClickableSpan.class);
                if (oldClickableSpans != null && oldClickableSpans.length > 0) {
                    // 将原来的ClickableSpan替换为只改变颜色的ForegroundColorSpan
                    for (ClickableSpan span : oldClickableSpans) {
                        int spanStart = htmlSpannable.getSpanStart(span);
                        int spanEnd = htmlSpannable.getSpanEnd(span);
                        // Spans that are no longer attached, or whose end lies before their start,
                        // are skipped.
                        if (spanStart < 0 || spanEnd < 0 || spanEnd < spanStart) {
                            continue;
                        }
                        htmlSpannable.removeSpan(span);
                        htmlSpannable.setSpan(new ForegroundColorSpan(0XFF0088CC), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return htmlSpanned;
    }

}
