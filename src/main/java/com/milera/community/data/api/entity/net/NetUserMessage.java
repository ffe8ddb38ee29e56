/*
 * Holds one private message from the network and builds a TrustedUserMessage. It keeps the raw
 * time text, tries to parse it into epoch milliseconds, and creates minimal sender and receiver
 * users holding only an id and an avatar.
 */
package com.milera.community.data.api.entity.net;

import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedUserMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NetUserMessage {
    /**
     * Shared by every instance; SimpleDateFormat keeps mutable parse state, so each use below is
     * synchronized on this object.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public int id;
    public int sessionId;
    public String content;
    public String createTime;
    public int statusFrom;
    public int statusTo;
    public int memberFrom;
    public int memberTo;

    public String memberFromFace;
    public String memberToFace;

    public TrustedUserMessage toTrustedUserMessage() {
        TrustedUserMessage trustedUserMessage = new TrustedUserMessage();
        trustedUserMessage.id = id;
        trustedUserMessage.sessionId = sessionId;
        trustedUserMessage.content = content;
        trustedUserMessage.time = createTime;
        // A null or differently formatted createTime makes the parse throw; the stack trace is
        // printed and formatTime is left unset, while the raw time is kept.
        try {
            synchronized (FORMAT) {
                trustedUserMessage.formatTime = FORMAT.parse(trustedUserMessage.time).getTime();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The sender and receiver each reuse the same face URL for the avatar and the thumbnail.
        trustedUserMessage.from = new TrustedUser();
        trustedUserMessage.from.id = memberFrom;
        trustedUserMessage.from.avatar = memberFromFace;
        trustedUserMessage.from.avatarThumb = memberFromFace;
        trustedUserMessage.to = new TrustedUser();
        trustedUserMessage.to.id = memberTo;
        trustedUserMessage.to.avatar = memberToFace;
        trustedUserMessage.to.avatarThumb = memberToFace;

        return trustedUserMessage;
    }
}
