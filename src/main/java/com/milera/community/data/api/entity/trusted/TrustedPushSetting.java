/*
 * Four on/off switches for push kinds: liked, comment, userMessage and other.
 */
package com.milera.community.data.api.entity.trusted;

public class TrustedPushSetting {

    public boolean liked;

    public boolean comment;

    public boolean userMessage;

    public boolean other;

}
