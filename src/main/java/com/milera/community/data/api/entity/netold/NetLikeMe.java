/*
 * Plain data record that links a sender (memberFrom, fromName, face) to a receiver (memberTo)
 * about one object (objectType, objectId). It also holds its text, reply text and two status
 * codes.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetLikeMe {

    public int                              id;
    public String                        createTime;
    public int                              memberFrom;
    public String fromName;
    public String                        face;
    public int                              memberTo;
    public String                        replyCreator;
    public String                        title;
    public String                        cover;
    public int                              type;
    public int                              objectType;
    public int                              objectId;
    public String                        contentReply;
    public int                              statusTo;
    public int                              statusFrom;
    public String                        content;
    public int                              sessionId;

    /**
     * Defaults to false and is public and non-final, so it can be toggled after parsing without
     * touching the data fields.
     */
    public boolean _subTitleExpand;
}
