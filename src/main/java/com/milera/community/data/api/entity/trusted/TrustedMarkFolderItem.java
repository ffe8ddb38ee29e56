/*
 * Plain data for a collection folder: owner, name, description, time strings, edit and visibility
 * flags, like, follow and content counters, and a list of cover strings.
 */
package com.milera.community.data.api.entity.trusted;

import java.util.List;

public class TrustedMarkFolderItem {

    public int id;
    public TrustedUser auth;

    public String name;
    public String description;
    public String createTime;
    public String updateTime;

    public int status;//0未编辑 1已编辑
    public int open;//是否公开 0不公开 1公开
    public int fireSize;//被点赞的次数
    public int focusCount;//被关注的次数
    public int contentCount;//内容数量
    public List<String> covers;
}
