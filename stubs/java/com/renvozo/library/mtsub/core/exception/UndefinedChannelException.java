// Stand-in for the subscription SDK's com.renvozo.library.mtsub.core.exception.UndefinedChannelException
// (vendor billing SDK behind MTSub): MTSub.init was given a channel with no pay platform.
package com.renvozo.library.mtsub.core.exception;

public class UndefinedChannelException extends Exception {

    public UndefinedChannelException(String message) {
        super(message);
    }
}
