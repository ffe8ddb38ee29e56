package com.renvozo.puff.error;

/** Thrown by an upload step; the step's onError turns it into an error response. */
public class UploadException extends Exception {
    public UploadException(String message) {
        super(message);
    }
}
