/*
 * A checked IOException with a message; inside this package its simple name shadows
 * java.lang.IllegalArgumentException.
 */
package com.renvozo.webview.protocol.proxy;

import java.io.IOException;

public final class IllegalArgumentException extends IOException {
    public IllegalArgumentException(String message) {
        super(message);
    }
}
