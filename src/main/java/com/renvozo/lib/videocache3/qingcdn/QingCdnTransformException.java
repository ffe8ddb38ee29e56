/*
 * A checked exception that only carries a message.
 */
package com.renvozo.lib.videocache3.qingcdn;

public final class QingCdnTransformException extends Exception {
    public QingCdnTransformException(String message) {
        super(message);
    }
}
