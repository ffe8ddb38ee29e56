/*
 * Checked exception that carries an integer result code with its message; getCode returns the code
 * given to the constructor.
 */
package com.renvozo.webview.protocol.exception;

public final class ProtocolException extends Exception {
    private final int code;

    public ProtocolException(int code, String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }
}
