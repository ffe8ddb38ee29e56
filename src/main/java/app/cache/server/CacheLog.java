/*
 * Static logging helpers for the video cache: each method sends the message to LogHelper when its
 * enabled flag is set, and to a Doggy logger at the matching level when this class's enabled flag
 * is set. The two outputs are checked separately, so a message may reach either, both or neither.
 */
package app.cache.server;

import androidx.annotation.NonNull;

import app.logging.LogHelper;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;

/**
 * <p>
 * 内部日志打印。
 * 可开启{@link #enabled}输出到 logcat 。
 *
 *
 */
public final class CacheLog {
    private static final String TAG = "VideoCacheLog";
    /**
     * Set in the static block to true unless Dog's log level equals 6; being public and not final,
     * it can be changed afterwards.
     */
    public static boolean enabled;
    public static final Doggy logger = new Doggy();
    public static final CacheLog instance = new CacheLog();

    public static final void logDebug(@NonNull String msg) {

        if (LogHelper.enabled) {
            LogHelper.log(TAG, msg, null);
        }
        if (enabled) {
            logger.d(TAG, msg);
        }
    }

    public static final void logDebugWithError(@NonNull String msg,
            @NonNull Throwable throwable) {

        if (LogHelper.enabled) {
            LogHelper.log(TAG, msg, throwable);
        }
        if (enabled) {
            logger.d(TAG, msg, throwable);
        }
    }

    /**
     * Tagged variants pass the bare tag to LogHelper but prefix it for Doggy, so tag "seek" is
     * logged there as "VideoCacheLog#seek".
     */
    public static final void logDebugTagged(@NonNull String tag,
            @NonNull String msg) {

        if (LogHelper.enabled) {
            LogHelper.log(tag, msg, null);
        }
        if (enabled) {
            logger.d(TAG + '#' + tag, msg);
        }
    }

    public static final void logInfo(@NonNull String msg) {

        if (LogHelper.enabled) {
            LogHelper.log(TAG, msg, null);
        }
        if (enabled) {
            logger.i(TAG, msg);
        }
    }

    public static final void logWarning(@NonNull String msg) {

        if (LogHelper.enabled) {
            LogHelper.log(TAG, msg, null);
        }
        if (enabled) {
            logger.w(TAG, msg);
        }
    }

    public static final void logWarningWithError(@NonNull String msg,
            @NonNull Throwable throwable) {

        if (LogHelper.enabled) {
            LogHelper.log(TAG, msg, throwable);
        }
        if (enabled) {
            logger.w(TAG, msg, throwable);
        }
    }

    public static final void logWarningTagged(@NonNull String tag,
            @NonNull String msg) {

        if (LogHelper.enabled) {
            LogHelper.log(tag, msg, null);
        }
        if (enabled) {
            logger.w(TAG + '#' + tag, msg);
        }
    }

    /**
     * Logs an empty message, so the throwable carries all the detail.
     */
    public final static void logError(@NonNull Throwable throwable) {

        if (LogHelper.enabled) {
            LogHelper.log(TAG, "", throwable);
        }
        if (enabled) {
            logger.e(TAG, "", throwable);
        }
    }

    /**
     * True if either output is on; callers such as ServerLoop check it before building costly
     * message strings.
     */
    public final static boolean isLoggable() {
        if (enabled || LogHelper.enabled) {
            return true;
        } else {
            return false;
        }
    }

    static {
        enabled = Dog.getLogLevel() != 6;
        logger.setTag(TAG);
    }
}
