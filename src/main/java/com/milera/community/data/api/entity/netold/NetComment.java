/*
 * Holds one comment or reply record and, through fix from Fixable, prepares display text in which
 * EmotionTextUtil has converted the emotion markup. NetArticleDetail and NetLife run fix on each
 * comment before keeping it.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

import com.milera.community.data.emotion.EmotionTextUtil;
import com.milera.community.lang.Fixable;

@Keep
public class NetComment implements Fixable {
    public int type;
    public int objectId;
    public String title;
    public String cover;



    public int id;

    public String creatorName;
    public String face;
    public int commentId;
    public int mid;
    public String fromName;
    public String content;


    public String createTime;

    public int    memberTo;
    public int    statusTo;
    public int    memberFrom;
    public int    statusFrom;

    public int    recommend;
    public int    sessionId;


    public String originalContent;
    public String originalCreator;
    public int objectType;
    public String replyCreator;
    public String contentReply;



    /****************************************************************************************
     * 缓存字段，客户端自用，仅内存中有
     ****************************************************************************************/
    public CharSequence contentEmotion;
    public CharSequence contentReplyEmotion;
    public CharSequence originalContentEmotion;

    public boolean _titleExpand;
    public boolean _subTitleExpand;


    /**
     * Each cache is filled only while it is null, so repeated calls do not rebuild the spannables
     * and a value set beforehand is kept; contentReplyEmotion is left as it is.
     */
    @Override
    public void fix() {
        if (originalContentEmotion == null) {
            originalContentEmotion = EmotionTextUtil.getEmotionSpannable(originalContent);
        }
        if (contentEmotion == null) {
            contentEmotion = EmotionTextUtil.getEmotionSpannable(content);
        }
    }
}
