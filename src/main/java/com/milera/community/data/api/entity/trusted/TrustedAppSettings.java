/*
 * Four notification switches, one per message kind.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedAppSettings {

    public boolean notifyCommentMessage;
    public boolean notifyLikeMessage;
    public boolean notifyChatMessage;
    public boolean notifyOtherMessage;

}
