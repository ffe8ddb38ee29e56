/*
 * Unchecked exception that carries only a message, with no wrapped cause.
 */
package com.milera.account.camera.library;

public class MTCameraException extends RuntimeException {
    public MTCameraException(String msg) {
        super(msg);
    }
}
