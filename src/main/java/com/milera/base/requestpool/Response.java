package com.milera.base.requestpool;

/**
 * A response of the request pool; an exception is set when the request failed.
 */
public class Response {

    private Exception exception;

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
