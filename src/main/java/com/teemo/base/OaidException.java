package com.teemo.base;

/** Why an OAID could not be read from the device's id service. */
public class OaidException extends RuntimeException {

    public OaidException(String message) {
        super(message);
    }

    public OaidException(Throwable cause) {
        super(cause);
    }
}
