package com.milera.community.api.entity;

/**
 * Each setting stays as the server's int and is never turned into a boolean.
 */
public class AppSetting {
    public int uid;
    public int message;
    public int comment;
    public int zan;
    public int other;
    public int unwifi;
}
