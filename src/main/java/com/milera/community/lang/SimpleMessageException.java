/*
 * Checked exception whose message is also kept in its own field and returned by getSimpleMessage.
 */
package com.milera.community.lang;

public class SimpleMessageException extends Exception {

    private String mSimpleMessage;

    public SimpleMessageException(String simpleMessage) {
        super(simpleMessage);
        mSimpleMessage = simpleMessage;
    }

    public String getSimpleMessage() {
        return mSimpleMessage;
    }

}
