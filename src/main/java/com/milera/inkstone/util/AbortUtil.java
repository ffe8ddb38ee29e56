package com.milera.inkstone.util;

import com.milera.base.lang.Objects;
import com.milera.inkstone.lang.AbortSignal;

/**
 * Abort checks for work that may outlive its caller.
 */
public class AbortUtil {

    /**
     * An AbortSignal answers for itself; any other object aborts once it is no longer available
     * (null, a finishing activity, a detached fragment).
     */
    public static boolean isAbort(Object object) {
        if (object instanceof AbortSignal) {
            return ((AbortSignal) object).isAbort();
        }
        return !Objects.isAvailable(object);
    }

    public static void throwIfAbort(Object object) {
        if (isAbort(object)) {
            throw new AbortException();
        }
    }

    public static class AbortException extends RuntimeException {
        public AbortException() {
            super("abort");
        }
    }
}
