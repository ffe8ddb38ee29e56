/*
 * Replaces a URLSpan's click and drawing. A tap opens the span's URL through ActivityLauncher's
 * web view, then passes the URL to an optional callback. Drawing keeps ClickableSpan's defaults
 * but removes the underline and sets the color_1789E5 colour resource.
 */
package app.message.card.action;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

import app.script.ActivityLauncher;

import app.base.util.ViewUtils;

import com.milera.community.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class UrlClickableSpan extends ClickableSpan {
    /**
     * May be null; onClick checks it before calling.
     */
    public final Function1<String, Unit> action;
    public final URLSpan span;

    public UrlClickableSpan(URLSpan urlSpan, Function1<? super String, Unit> action) {
        this.span = urlSpan;
        // The cast narrows "? super String" to String, which holds because the function is only
        // called with a String here.
        this.action = (Function1<String, Unit>) action;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // The web view opens before the callback runs, and getURL is read again for the callback.
        ActivityLauncher.Companion.openWebView(view.getContext(), this.span.getURL(), true, null, false, false, true, false, false, true, null);
        Function1<String, Unit> callback = this.action;
        if (callback != null) {
            String url = this.span.getURL();
            Intrinsics.checkNotNullExpressionValue(url, "urlSpan.url");
            callback.invoke(url);
        }
    }

    @Override // android.text.style.CharacterStyle, android.text.style.ClickableSpan
    public void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "ds");
        // super sets the link colour and an underline; the two lines after it override both, so
        // they must follow it.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(ViewUtils.getColor(R.color.color_1789E5));
    }
}
