package com.milera.androidxx.lang;

/**
 * Thrown when work goes on for an object that is no longer available (a finished activity, a
 * detached fragment, an aborted task).
 */
public class NotAvailableException extends RuntimeException {

    public NotAvailableException() {
        super("not available");
    }

    public NotAvailableException(String message) {
        super(message);
    }
}
