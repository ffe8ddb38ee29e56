/*
 * Its constructor takes a code, an optional extra value, an exception and a mask.
 */
package app.media.stats;

public final class ErrorInfo {
    public ErrorInfo(int value, Integer extra, Exception exception, int mask) {
        if ((mask & 2) != 0) {
        }
        if ((mask & 4) != 0) {
        }
    }
}
