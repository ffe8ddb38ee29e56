/*
 * A URL span that draws its link in blue without an underline and, on tap, hands its URL to
 * LinkHelper.tryOpenLink instead of opening it directly.
 */
package com.milera.community.util;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.milera.community.lang.LinkHelper;

@SuppressLint("ParcelCreator")
class HttpUrlSpan extends URLSpan {

    public HttpUrlSpan(String url) {
        super(url);
    }

    public HttpUrlSpan(Parcel src) {
        super(src);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the paint's default link color and underline are never applied;
        // only this color shows.
        ds.setColor(0xFF0088CC);
        ds.setUnderlineText(false);
    }

    @Override
    @Instrumented
    public void onClick(View widget) {
        VdsAgent.onClick(this,widget);
        LinkHelper.tryOpenLink(getURL());
    }

}
