/*
 * Carries message counts for each category, plus a total, as plain integer fields.
 */
package com.milera.community.data.api.entity.netold;

import androidx.annotation.Keep;

@Keep
public class NetCountMessage {
    public int at;
    public int comment;
    public int group;
    public int message;
    public int system;
    public int total;
    public int friend;
    public int notice;//系统通知
    public int gbook;
    public int type100;
    public int recommend;
    public int reply;//回复
}
