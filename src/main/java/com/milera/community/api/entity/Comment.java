/*
 * Reply or comment notification record whose text fields also get emotion-rendered versions built
 * by fix().
 */
package com.milera.community.api.entity;

import com.milera.community.util.EmotionTextViewUtil;

public class Comment {

    /**
     * "id": 16974751,
     * "memberFrom": 102293,
     * "statusFrom": 2,
     * "sessionId": 66468972,
     * "type": 9,
     * "memberTo": 102293,
     * "statusTo": 2,
     * "contentReply": "66",
     * “objectId” : 23,
     * "objectType": 27,
     * "createTime": 1464332000000,
     */
    public int id;
    public int memberFrom;
    public int statusFrom;
    public int sessionId;
    public String content;
    public int type;
    public String replyCreator;
    public int memberTo;
    public int statusTo;
    public String title;
    public String contentReply;
    public String createTime;
    public String fromName;
    public String face;
    public String cover;
    public int objectId;
    public int objectType;

    /**
     * These two flags and the emotion fields are not filled from the payload by any code here.
     */
    public boolean _titleExpand;
    public boolean _subTitleExpand;
    public CharSequence contentEmotion;
    public CharSequence contentReplyEmotion;

    /**
     * Builds each emotion field only while it is still null, so repeated calls reuse the earlier
     * result. A value set beforehand is never overwritten.
     */
    public void fix() {
        if (contentReplyEmotion == null) {
            contentReplyEmotion = EmotionTextViewUtil.getEmotionSpannable(contentReply);
        }
        if (contentEmotion == null) {
            contentEmotion = EmotionTextViewUtil.getEmotionSpannable(content);
        }
    }
}
