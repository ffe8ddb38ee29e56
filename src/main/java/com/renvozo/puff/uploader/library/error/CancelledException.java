package com.renvozo.puff.uploader.library.error;

import java.io.IOException;

/** The user cancelled the upload while its body was being written. */
public class CancelledException extends IOException {
    public CancelledException() {
        super("upload cancelled");
    }

    public CancelledException(String message) {
        super(message);
    }
}
