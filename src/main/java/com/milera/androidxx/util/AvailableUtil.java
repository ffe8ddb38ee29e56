/*
 * Decides whether an object counts as available, and offers one shared Available that always
 * reports true.
 */
package com.milera.androidxx.util;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.NotAvailableException;

public class AvailableUtil {

    public static boolean isAvailable(Object check) {
        final boolean isAvailable;

        // An Available object answers for itself; any other object counts as available just when
        // it is non-null.
        if (check instanceof Available) {
            Available available = (Available) check;
            isAvailable = available.isAvailable();
        } else {
            isAvailable = (check != null);
        }

        return isAvailable;
    }

    /**
     * need to catch NotAvailableException
     */
    public static void mustAvailable(Object check) {
        // Fails with NotAvailableException for null and for an Available that reports false.
        if (!isAvailable(check)) {
            throw new NotAvailableException();
        }
    }

    private static final Available mAlwaysAvailable = new Available() {
        @Override
        public boolean isAvailable() {
            return true;
        }
    };

    public static Available always() {
        return mAlwaysAvailable;
    }


}
