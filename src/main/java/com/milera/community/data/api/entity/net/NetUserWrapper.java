/*
 * Wraps a team-member record together with the member's card. Conversion reads only the card, so
 * memberCardWithContent must be set, and zteamMember is never read.
 */
package com.milera.community.data.api.entity.net;

import androidx.annotation.Keep;

import com.milera.community.data.api.entity.trusted.TrustedUser;

@Keep
public class NetUserWrapper {
    
    public ZteamMemberBean zteamMember;
    
    public NetUser memberCardWithContent;
    
    public TrustedUser toTrustedUser() {
        return memberCardWithContent.toTrustedUser();
    }
    
    public static class ZteamMemberBean {
        public int id;
        public int zteamId;
        public int memberId;
        public int memberType;
        public int status;
        public long createTime;
        public long updateTime;
        public int statusId;
    }
}
