package com.milera.community.api.entity;

/**
 * createTime is a String, though the sample holds a number.
 */
public class UserLike {

    /**
     * createTime 1464332000000
     * nowLive ""
     * mid 231214
     * userName "示例用户"
     * profession "职业"
     */
    public String createTime;
    public String face;
    public String nowLive;
    public int mid;
    public String userName;
    public String profession;
}
