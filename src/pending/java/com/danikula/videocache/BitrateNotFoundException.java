package com.danikula.videocache;

import common.util.text.strings.StringFormatter;

public class BitrateNotFoundException extends ProxyCacheException {
    /**
     * The message is a fixed prefix plus the file name. The other constructors pass through
     * unchanged.
     */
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
