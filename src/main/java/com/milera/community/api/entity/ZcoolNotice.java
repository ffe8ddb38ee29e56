/*
 * Holds a notice and builds its formatted title and content on demand. fix fills each formatted
 * field only while it is null, so repeated calls reuse the earlier result.
 */
package com.milera.community.api.entity;

import android.text.Html;

import com.milera.base.lang.Objects;
import com.milera.community.util.EmotionTextViewUtil;

public class ZcoolNotice {
    public String createTime;
    public String title;
    public String content;
    public int type;

    public void fix(){
        if (this.titleFormat == null){
            this.titleFormat = getHtmlOrEmotion(this.title);
        }
        if (this.contentFormat == null){
            this.contentFormat = getHtmlOrEmotion(this.content);
        }
    }

    /**
     * Empty input gives "". Otherwise the text is parsed as HTML, and only if that throws is it
     * converted with the emotion spannable helper.
     */
    private CharSequence getHtmlOrEmotion(String s){
        if (Objects.isEmpty(s)) {
            return "";
        }
        CharSequence cs = null;
        try {
            cs = Html.fromHtml(s);
        } catch (Exception e){
            cs = EmotionTextViewUtil.getEmotionSpannable(s);
        }
        return cs;
    }

    public CharSequence titleFormat;

    public CharSequence contentFormat;

    public boolean _subTitleExpand;
}
