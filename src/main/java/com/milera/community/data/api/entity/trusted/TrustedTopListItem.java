/*
 * One ranked list entry: author, index, object id and type, covers, title, category, time text,
 * float score and topStyle flag.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedTopListItem {

    public TrustedUser auth;

    public int index;

    public int objectId;

    public int objectType;

    public String cover;

    public String coverThumb;

    public String title;

    public String category;

    public String time;

    public float score;

    public boolean topStyle;

}
