/*
 * Exception for a download source that has changed, extending ProxyCacheException; one constructor
 * puts the source into a fixed message.
 */
package com.danikula.videocache;

import app.outline.StringFormatter;

public class SourceChangedException extends ProxyCacheException {
    public SourceChangedException(String source) {
        super(StringFormatter.concat("download source has been changed: ", source));
    }

    public SourceChangedException(String message, Throwable cause) {
        super(message, cause);
    }

    public SourceChangedException(Throwable cause) {
        super(cause);
    }
}
