/*
 * Holds one mutable client id string, set by the constructor or the setter and shown quoted by
 * toString.
 */
package com.renvozo.mqtt.model.type;

public class KickMessage extends BaseTypeMessage {


    public KickMessage(String clientId) {
        mClientId = clientId;
    }

    public String getClientId() {
        return mClientId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    /**
     * Declared after the accessors; null is accepted and prints as null inside the quotes.
     */
    private String mClientId;

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("KickMessage{");
        builder.append("mClientId='");
        builder.append(mClientId);
        builder.append('\'');
        builder.append('}');
        return builder.toString();
    }
}
