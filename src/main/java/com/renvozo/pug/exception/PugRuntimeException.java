/*
 * An unchecked exception that carries only a message string.
 */
package com.renvozo.pug.exception;

public final class PugRuntimeException extends RuntimeException {
    public PugRuntimeException(String msg) {
        super(msg);
    }
}
