/*
 * Maps push hosts to numeric ids, with UNKNOWN as the result for any host that matches no
 * constant.
 */
package com.milera.community.push;

public enum PushProtocol {
    UNKNOWN(-1, "unknown"),
    OPEN_COMMUNITY_FOLLOWER(1000, "community_follower"),
    OPEN_COMMUNITY_LIKE(2000, "community_like"),
    OPEN_COMMUNITY_COMMENT(3000, "community_comment"),
    OPEN_COMMUNITY_LETTER(4000, "community_letter"),
    OPEN_COMMUNITY_FEED(5000, "community_feed"),
    OPEN_COMMUNITY(6000, "community_enable"),
    COMMUNITY_PROTOCOL(200, "community"),

    OPEN_FEEDBACK(100, "feedBack"),
    OPENAPP(7000, "openapp");

    private String mHost;

    private int mId;

    PushProtocol(int id, String host) {
        this.mId = id;
        this.mHost = host;
    }

    public String getHost() {
        return this.mHost;
    }

    public int getId() {
        return this.mId;
    }

    /**
     * Returns the protocol whose host equals the given value, or UNKNOWN.
     */
    public static PushProtocol setHost(String host) {
        // Scans constants in declaration order with a case-sensitive equals. "Community" or a null
        // host returns UNKNOWN, while "unknown" matches UNKNOWN itself. Ids play no part in the
        // lookup.
        for (PushProtocol protocl : values()) {
            if (protocl.mHost.equals(host)) {
                return protocl;
            }
        }
        return UNKNOWN;
    }


}
