/*
 * Plain session record: one TrustedUser, a time string, an unread count and content.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedUserMessageSession{
    public TrustedUser auth;
    public String time;
    public int unread;
    public String content;
}
