package com.renvozo.puff.error;

/** Thrown by an upload step; the step's onError turns it into an error response. */
public class FileSizeException extends Exception {
    public FileSizeException(String message) {
        super(message);
    }
}
