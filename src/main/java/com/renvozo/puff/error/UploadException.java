package com.renvozo.puff.error;

import com.renvozo.puff.Puff;

/** Thrown by an upload step; the step's onError turns it into an error response. */
public class UploadException extends Exception {
    /** The error answer of the failed step, when the step built one. */
    public Puff.Response2 response;

    public UploadException(String message) {
        super(message);
    }

    public UploadException(Throwable cause, Puff.Response2 response) {
        super(cause);
        this.response = response;
    }
}
