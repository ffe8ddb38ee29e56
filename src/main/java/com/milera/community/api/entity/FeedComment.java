/*
 * Comment on a feed item or article, with emotion-rendered versions of its own and quoted text
 * built by fix().
 */
package com.milera.community.api.entity;

import com.milera.community.util.EmotionTextViewUtil;

public class FeedComment {
    public int mid;
    public String face;
    public int recommend;
    public String originalContent;
    /**
     * =null或空字符串等于没有原文
     */
    public String originalCreator;
    public String creatorName;
    public String createTime;
    public int commentId;
    public String content;
    /**
     * 没有封面=null或空字符串
     */
    public String cover;

    public CharSequence originalContentEmotion;
    public CharSequence contentEmotion;

    /**
     * Each field is built only while null, so a second call changes nothing. ArticleDetail's
     * comment wrapper calls this from its constructor.
     */
    public void fix() {
        if (originalContentEmotion == null) {
            originalContentEmotion = EmotionTextViewUtil.getEmotionSpannable(originalContent);
        }
        if (contentEmotion == null) {
            contentEmotion = EmotionTextViewUtil.getEmotionSpannable(content);
        }
    }
}
