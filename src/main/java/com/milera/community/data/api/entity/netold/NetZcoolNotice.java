/*
 * Holds a notice's raw title and content and turns both into displayable text through fix().
 */
package com.milera.community.data.api.entity.netold;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.lang.Fixable;

@Keep
@SuppressWarnings({"unused", "RedundantSuppression"})
public class NetZcoolNotice implements Fixable {

    public String title;
    public String content;
    public String createTime;
    public int type;

    public boolean _subTitleExpand;
    public CharSequence titleFormat;
    public CharSequence contentFormat;

    // Fills each format field only while it is null, so repeated calls keep the first result and
    // do not parse again.
    @Override
    public void fix() {
        if(this.titleFormat == null) {
            this.titleFormat = getHtmlText(this.title);
        }
        if(this.contentFormat == null) {
            this.contentFormat = getHtmlText(this.content);
        }
    }

    // An empty or null input gives "". If Html.fromHtml throws, the raw string is returned
    // unchanged.
    private CharSequence getHtmlText(String text) {
        if(TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            return Html.fromHtml(text);
        } catch (Throwable ignored) {
        }
        return text;
    }

}
