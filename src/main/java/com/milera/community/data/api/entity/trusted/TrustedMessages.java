/*
 * Unread counters per message category: likes, fans, comments, system, notices, team, the two life
 * message counts and user messages.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedMessages {
    public int likedUnreadCount;
    public int fansUnreadCount;
    public int commentUnreadCount;
    public int systemUnreadCount;
    public int noticeUnreadCount;
    public int teamUnreadCount;
    public int lifeDotMessageCount;
    public int lifeNumMessageCount;
    public int userMessageUnreadCount;
}
