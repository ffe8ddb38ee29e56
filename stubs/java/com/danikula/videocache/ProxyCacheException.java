// Stands in for the video-cache library's base exception (com.danikula.videocache, not served by
// any registry here): the tree's BitrateNotFoundException and SourceChangedException extend it.
package com.danikula.videocache;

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
