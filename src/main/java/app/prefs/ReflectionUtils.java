package app.prefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static final NoResult NO_RESULT = new NoResult();

    public static class NoResult {
        NoResult() {
        }
    }

    /**
     * Searches the runtime class and then its superclasses for a declared method with exactly
     * these parameter types, so private methods are found, but Object itself is never searched.
     * Returns NO_RESULT when no method is found, and null when the call throws or the method
     * returns null.
     */
    public static Object invokeMethod(final Object obj, final String methodName, final Class<?>[] parameterTypes, final Object[] args) {

        Method method = null;

        final Class<? extends Object> clazz = obj.getClass();
        Class<? extends Object> original = clazz;
        while (true) {
            if (original == Object.class) {
                method = null;
                break;
            }
            try {
                method = original.getDeclaredMethod(methodName, parameterTypes);
                break;
            } catch (Exception e) {
                original = original.getSuperclass();
            }
        }

        if (null == method) {
            return NO_RESULT;
        }

        Object result = null;
        try {
            method.setAccessible(true);
            result = method.invoke(obj, args);
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        }

        return result;
    }

}
