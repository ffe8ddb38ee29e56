/*
 * Holds one life notification and lazily builds the text lines shown for it, either a reply line
 * with the quoted content or a fixed like text.
 */
package com.milera.community.v2.api.entity;

import android.text.Html;
import android.text.TextUtils;

import com.milera.community.util.EmotionTextViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 生活消息
 */
public class LifeMessage {
    public String msgId;
    public int msgType;
    public int mid;
    public String name;
    public String face;
    public String origContent;
    public int origMid;
    public String origName;
    public String content;
    public String time;
    public long timestamp;
    public int momentId;
    public String cover;
    public int commentId;

    public boolean isComment(){
        // Type 3 is a comment; getContentHtml renders every other type as a like.
        return msgType == 3;
    }

    private List<CharSequence> mContentHtml;

    /**
     * Built on the first call and cached. Later changes to origName or origContent are not
     * reflected.
     */
    public List<CharSequence> getContentHtml() {
        if (mContentHtml == null) {
            if (isComment()) {
                // With no origName there is one entry, the emotion text; otherwise there are two,
                // a bold reply prefix followed by that text.
                if (TextUtils.isEmpty(origName)) {
                    mContentHtml = new ArrayList<>();
                    mContentHtml.add(EmotionTextViewUtil.getEmotionSpannable(origContent));
                } else {
                    mContentHtml = new ArrayList<>();
                    mContentHtml.add(Html.fromHtml("回复<b>" + origName + "</b>："));
                    mContentHtml.add(EmotionTextViewUtil.getEmotionSpannable(origContent));
                }
            } else {
                mContentHtml = new ArrayList<>();
                mContentHtml.add("赞了你");
            }
        }
        return mContentHtml;
    }

}
