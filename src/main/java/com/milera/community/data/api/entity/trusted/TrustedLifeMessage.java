/*
 * Message data plus formatContent, which builds the lines to display. In order, it uses the
 * message's own content when present, otherwise a fixed like label for non-comment types,
 * otherwise the original content, with a bold reply line before it when an original author name
 * exists.
 */
package com.milera.community.data.api.entity.trusted;

import android.text.Html;
import android.text.TextUtils;

import com.milera.community.util.EmotionTextViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 来自人际小红点的消息
 */
public class TrustedLifeMessage {
    public int commentId;
    /**
     * 类型
     */
    public int msgType;
    /**
     * 消息ID
     */
    public String msgId;
    /**
     * 用户ID
     */
    public int mid;
    /**
     * 用户昵称
     */
    public String name;
    /**
     * 用户头像
     */
    public String face;
    /**
     * 消息时间
     */
    public String time;
    /**
     * 时间戳
     */
    public long timestamp;

    /**
     * 内容，可能为空
     */
    public String content;
    /**
     * 原始消息用户，回复的转为该值
     */
    public String origName;
    /**
     * 原始消息内容
     */
    public String origContent;
    /**
     * 原始消息用户ID，回复的转为该值
     */
    public int origMid;
    /**
     * 预览图
     */
    public String cover;
    public int momentId;
    public boolean _expand;

    /**
     * 是否为留言
     */
    public boolean isComment() {
        // msgType 3 is the only value treated as a comment here.
        return msgType == 3;
    }

    /**
     * Returns a new non-null list with one or two entries. The branches are checked in order, so
     * non-empty content wins over every other field.
     */
    public List<CharSequence> formatContent() {
        List<CharSequence> list;
        if (!TextUtils.isEmpty(content)) {
            list = new ArrayList<>();
            list.add(EmotionTextViewUtil.getAllFormatText(content));
        } else if (!isComment()) {
            list = new ArrayList<>();
            list.add("赞");
        } else if (TextUtils.isEmpty(origName)) {
            list = new ArrayList<>();
            list.add(EmotionTextViewUtil.getAllFormatText(origContent));
        } else {
            // Produces two entries: an HTML reply header with origName in bold, then the formatted
            // original content.
            list = new ArrayList<>();
            list.add(Html.fromHtml("回复 <b>" + origName + "</b> ："));
            list.add(EmotionTextViewUtil.getAllFormatText(origContent));
        }
        return list;
    }
}
