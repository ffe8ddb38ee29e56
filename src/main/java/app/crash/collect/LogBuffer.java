/*
 * Static, gated text passthrough. While enabled is false, appendText returns an empty string; once
 * it is true, it returns a copy of the given text. The shared buffer is never appended to here and
 * only sets the starting capacity of the copy. The static block builds a date formatter and logs
 * the cause if construction throws.
 */
package app.crash.collect;

import c.v.g.e.b.logging.Logger2;

import java.text.SimpleDateFormat;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

/**
 * 日志缓存
 *
 */
public final class LogBuffer {

    public static final LogBuffer instance = new LogBuffer();
    public static StringBuilder buffer = new StringBuilder(0);
    public static boolean enabled = false;
    public static final Object lock = new Object();

    static {
        try {
            new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        } catch (Throwable e) {
            Logger2.warn("", String.valueOf(e.getCause()));
        }
    }

    /**
     * Returns "" while disabled. Otherwise returns text, with null or empty giving "". buffer is
     * read under the lock only for its length.
     */
    public final String appendText(String text) {
        if (!enabled) {
            return "";
        }

        StringBuilder stringBuilder;
        synchronized (lock) {
            stringBuilder = new StringBuilder(buffer.length() + 0);
            if (!(text == null || text.length() == 0)) {
                stringBuilder.append(text);
            }
        }
        String result = stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(result, "{\n            val outSb \u2026utSb.toString()\n        }");
        return result;
    }
}
