package com.danikula.videocache;

/**
 * Failure of the video cache proxy; the player's proxy tells its cause apart by subtype
 * (SourceChangedException, BitrateNotFoundException).
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }

    public ProxyCacheException(Throwable cause) {
        super(cause);
    }
}
