/*
 * Holds one life-feed message as read from the server and builds its display text. fix() fills
 * mContentHtml from content, msgType and the replied-to fields. toTrustedLifeMessage() copies the
 * raw fields into a TrustedLifeMessage. mContentHtml stays null until fix() runs, and the copy
 * does not carry it over.
 */
package com.milera.community.data.api.entity.netold;

import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedLifeMessage;
import com.milera.community.data.emotion.EmotionTextUtil;
import com.milera.community.lang.Fixable;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态消息项
 */
@Keep
public class NetLifeMessage implements Fixable {

    public long       timestamp;
    public String     cover;
    public String     name;
    public String     face;               // 用户头像地址
    public String     time;               // 日期
    public String     content;
    public int        momentId;           // 动态id
    public int        msgType;            // 消息类型
    public int        mid;                // 动态作者 id
    public int        commentId;          // 评论id
    public String     origContent;        // 被回复原文
    public int        origMid;            // 被回复作者 id
    public String     origName;           // 被回复作者昵称
    public String     msgId;

    /**
     * Display pieces built by fix(), shown in list order: one entry, or two when a reply prefix
     * comes before the original text.
     */
    public List<CharSequence> mContentHtml;

    /**
     * Copies every data field one to one except mContentHtml, so the trusted copy has no prebuilt
     * display text.
     */
    public TrustedLifeMessage toTrustedLifeMessage() {
        TrustedLifeMessage tlm = new TrustedLifeMessage();
        tlm.timestamp = timestamp;
        tlm.cover = cover;
        tlm.name = name;
        tlm.face = face;
        tlm.time = time;
        tlm.content = content;
        tlm.momentId = momentId;
        tlm.msgId = msgId;
        tlm.msgType = msgType;
        tlm.mid = mid;
        tlm.commentId = commentId;
        tlm.origContent = origContent;
        tlm.origMid = origMid;
        tlm.origName = origName;
        return tlm;
    }

    /**
     * msgType 3 marks a comment; when content is empty, this decides between a fixed label and the
     * replied-to text in fix().
     */
    public boolean isComment() {
        return msgType == 3;
    }

    /**
     * Each call builds a new list instead of appending, so a repeat call gives the same entries.
     * Example: content empty, msgType 3 and origName "a<b" give two entries. The first is a bold
     * prefix that shows a<b literally, because htmlEncode turns < into &lt;. The second is
     * origContent with emotions.
     */
    @Override
    public void fix() {
        // 有内容 -> 显示内容；非评论 -> 赞；评论 -> 显示原文（有被回复者时加上回复前缀）
        if (!TextUtils.isEmpty(content)) {
            mContentHtml = new ArrayList<>();
            mContentHtml.add(EmotionTextUtil.getEmotionSpannable(content));
        } else if (!isComment()) {
            mContentHtml = new ArrayList<>();
            mContentHtml.add("\u8d5e");
        } else if (TextUtils.isEmpty(origName)) {
            mContentHtml = new ArrayList<>();
            mContentHtml.add(EmotionTextUtil.getEmotionSpannable(origContent));
        } else { // 有评论/回复
            mContentHtml = new ArrayList<>();
            mContentHtml.add(Html.fromHtml("\u56de\u590d<b>" + TextUtils.htmlEncode(origName) + "</b>\uff1a"));
            mContentHtml.add(EmotionTextUtil.getEmotionSpannable(origContent));
        }
    }
}
