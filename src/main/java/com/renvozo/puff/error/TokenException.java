package com.renvozo.puff.error;

/** Thrown by an upload step; the step's onError turns it into an error response. */
public class TokenException extends Exception {
    public TokenException(String message) {
        super(message);
    }
}
