/*
 * Holds unread counters and converts some of them into TrustedMessages. code, msg, a1, a2 and the
 * other counters not read in toTrustedMessages stay only on this object.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedMessages;

public class NetMessages {

    public int code;
    public String msg;

    public int pcount;

    public int new_recomment_count;

    public int new_friend_count;

    public int new_notice_count;

    public int new_system_count;

    public int new_team_count;

    public int a1;
    public int a2;
    public int a3;
    public int a4;
    public int a5;
    public int a6;
    public int a7;
    public int a8;
    public int a9;
    public int a10;
    public int a11;
    public int a12;
    public int a13;
    public int a14;
    public int a15;
    public int a101;

    public TrustedMessages toTrustedMessages() {
        TrustedMessages m = new TrustedMessages();
        m.lifeDotMessageCount = a13;
        m.lifeNumMessageCount = a15;
        // The comment count is the sum of a3, a4 and a5, so values 1, 2 and 0 give 3. The
        // remaining lines map one field each, with new_friend_count going to fans and
        // new_recomment_count to liked.
        m.commentUnreadCount = a3 + a4 + a5;
        m.userMessageUnreadCount = pcount;
        m.noticeUnreadCount = new_notice_count;
        m.systemUnreadCount = new_system_count;
        m.teamUnreadCount = new_team_count;
        m.fansUnreadCount = new_friend_count;
        m.likedUnreadCount = new_recomment_count;
        return m;
    }

}
