/*
 * Exception raised with the file name when a bitrate file cannot be found, a ProxyCacheException
 * subtype carrying a message, a cause, or both.
 */
package com.danikula.videocache;

import app.outline.StringFormatter;

public class BitrateNotFoundException extends ProxyCacheException {
    public BitrateNotFoundException(String fileName) {
        super(StringFormatter.concat("Not found bitrate file: ", fileName));
    }

    public BitrateNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    public BitrateNotFoundException(Throwable cause) {
        super(cause);
    }
}
