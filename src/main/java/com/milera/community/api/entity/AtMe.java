package com.milera.community.api.entity;

/**
 * One "@me" mention: who mentioned (mid, fromName, face), where (objType 3 a work, 8 an article,
 * objId), the mention's title and cover, and the original comment it answers (OriginalCreator,
 * OriginalCnetent, spelled as the server sends them). _subTitleExpand is local and starts false.
 */
public class AtMe {
    public int id;
    public int mid;
    public String face;
    public String fromName;
    public String title;
    public String cover;
    public String createDate;
    public int objId;
    public int objType;
    public String OriginalCreator;
    public String OriginalCnetent;

    public boolean _subTitleExpand;
}
