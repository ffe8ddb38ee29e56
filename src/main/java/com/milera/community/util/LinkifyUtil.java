package com.milera.community.util;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.widget.TextView;

/**
 * Web links in text: clickable URL spans, or with clickable false only the link colour, laid over
 * spans set since the clickable pass.
 */
public class LinkifyUtil {

    public static void addLinkMovementMethod(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void addWebUrlLinks(TextView textView) {
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        addLinkMovementMethod(textView);
    }

    public static void addWebUrlLinks(Spannable spannable) {
        addWebUrlLinks(spannable, true);
    }

    public static void addWebUrlLinks(Spannable spannable, boolean clickable) {
        if (clickable) {
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            return;
        }
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            spannable.setSpan(new ForegroundColorSpan(0xFF1E88E5), spannable.getSpanStart(span),
                    spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
