/*
 * Holds one entry of a message-session list, made of the session row, the other member and a
 * display time, and builds a TrustedUserMessageSession. The unread count is chosen by checking
 * which side of the session that member sits on. Both messageSession and member must be non-null.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedUserMessageSession;

public class NetUserMessageSessionWrapper {
    public MessageSessionBean messageSession;
    public MemberBean member;
    public String showTime;

    public TrustedUserMessageSession toTrustedUserMessageSession() {
        TrustedUserMessageSession trustedUserMessageSession = new TrustedUserMessageSession();
        // Converted first because the unread choice below compares against its id.
        trustedUserMessageSession.auth = member.toTrustedUser();
        trustedUserMessageSession.content = messageSession.contentA;
        trustedUserMessageSession.time = showTime;
        // When the shown member is side A, the count comes from side B, and otherwise from side A.
        // Example: memberA 5 and member id 5 give unreadB, while member id 9 gives unreadA.
        if (messageSession.memberA == trustedUserMessageSession.auth.id) {
            trustedUserMessageSession.unread = messageSession.unreadB;
        } else {
            trustedUserMessageSession.unread = messageSession.unreadA;
        }
        return trustedUserMessageSession;
    }

    /**
     * The A/B fields describe the two members of a session; only memberA, contentA and both unread
     * counts are read by the conversion.
     */
    public static class MessageSessionBean {
        public int id;
        public int statusA;
        public int statusB;
        public int memberA;
        public int memberB;
        public String contentA;
        public long sendtimeA;
        public int unreadA;
        public int unreadB;
        public int arrow;
    }

    /**
     * Unlike NetUser, the thumbnail here comes from avatar2x with no fallback to the full avatar.
     */
    public static class MemberBean {
        public int id;
        public String username;
        public String avatar;
        public int status;
        public int memberType;
        public String pageUrl;
        public String avatar1x;
        public String avatar2x;

        public TrustedUser toTrustedUser() {
            TrustedUser trustedUser = new TrustedUser();
            trustedUser.id = id;
            trustedUser.type = memberType;
            trustedUser.avatar = avatar;
            trustedUser.avatarThumb = avatar2x;
            trustedUser.shareUrl = pageUrl;
            trustedUser.name = username;
            return trustedUser;
        }
    }
}
