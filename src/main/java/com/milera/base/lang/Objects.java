package com.milera.base.lang;

import android.app.Activity;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.NotAvailableException;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

/**
 * Checks used across the older code: emptiness, requirements and availability.
 */
public class Objects {

    public static boolean isEmpty(CharSequence value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(Object[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isEmpty(int[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isEmpty(long[] value) {
        return value == null || value.length == 0;
    }

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static void requireTrue(boolean value) {
        if (!value) {
            throw new IllegalArgumentException("require true");
        }
    }

    public static void requireTrue(boolean value, String message) {
        if (!value) {
            throw new IllegalArgumentException(message);
        }
    }

    public static <T> T requireNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static <T> T requireNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }

    public static <T extends CharSequence> T requireNotEmpty(T value) {
        if (isEmpty(value)) {
            throw new IllegalArgumentException("require not empty");
        }
        return value;
    }

    public static <T extends Collection<?>> T requireNotEmpty(T value) {
        if (isEmpty(value)) {
            throw new IllegalArgumentException("require not empty");
        }
        return value;
    }

    /**
     * An Available answers for itself, an Activity while it is not finishing, an object with a
     * public isAvailable() method through that method; anything else while it is not null.
     */
    public static boolean isAvailable(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof Available) {
            return ((Available) object).isAvailable();
        }
        if (object instanceof Activity) {
            Activity activity = (Activity) object;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        if (object instanceof androidx.fragment.app.Fragment) {
            androidx.fragment.app.Fragment fragment = (androidx.fragment.app.Fragment) object;
            return fragment.isAdded() && !fragment.isDetached() && isAvailable(fragment.getActivity());
        }
        try {
            Method method = object.getClass().getMethod("isAvailable");
            if (method.getReturnType() == boolean.class) {
                return (Boolean) method.invoke(object);
            }
        } catch (NoSuchMethodException ignore) {
            // plain object
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static <T> T requireAvailable(T object) {
        if (!isAvailable(object)) {
            throw new NotAvailableException();
        }
        return object;
    }
}
