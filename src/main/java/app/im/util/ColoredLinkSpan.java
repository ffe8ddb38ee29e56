/*
 * A clickable span that hands its link to the scheme processor on tap and draws itself underlined
 * in a given color string. A tap does nothing when the link is null or the context is no longer
 * alive, and any exception while handling it is swallowed.
 */
package app.im.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import app.misc.util.AppUtils3;
import app.scheme.SchemeProcessor;
import kotlin.jvm.internal.Intrinsics;

public final class ColoredLinkSpan extends ClickableSpan {
    public final String linkUrl;
    public final TextView linkView;
    public final String linkColor;

    public ColoredLinkSpan(String url, TextView textView, String color) {
        super();
        this.linkUrl = url;
        this.linkView = textView;
        this.linkColor = color;
    }

    @Override
    public void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        try {
            String url = this.linkUrl;
            if (url == null) {
                return;
            }
            Context context = this.linkView.getContext();
            if (AppUtils3.isContextAlive(context)) {
                SchemeProcessor.processSchemeDefaults(ImuiApiProvider.getImuiApi(), context, url, false, false, false, false, false, false, null);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
        // The underline is set on every version, but its color and the text color only on API 29
        // and up, where TextPaint has underlineColor. Color.parseColor throws on a string it
        // cannot parse.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ds.underlineColor = Color.parseColor(this.linkColor);
            ds.setColor(Color.parseColor(this.linkColor));
        }
    }
}
