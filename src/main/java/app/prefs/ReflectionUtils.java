/*
 * Calls a method by name on an object. It searches the object's class and then its superclasses
 * for a declared method of any visibility, and forces that method accessible before invoking it.
 */
package app.prefs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtils {

    /**
     * Sentinel returned when no method matches, so callers can tell a missing method apart from a
     * null or void result.
     */
    public static final NoResult NO_RESULT = new NoResult();

    public static class NoResult {
        NoResult() {
        }
    }

    public static Object invokeMethod(final Object target, final String methodName, final Class<?>[] parameterTypes, final Object[] args) {

        Method method = null;

        Class<? extends Object> currentClass = target.getClass();
        while (true) {
            // The search stops before Object, so methods declared only on Object are never found.
            if (currentClass == Object.class) {
                method = null;
                break;
            }
            try {
                method = currentClass.getDeclaredMethod(methodName, parameterTypes);
                break;
            } catch (Exception e) {
                currentClass = currentClass.getSuperclass();
            }
        }

        if (null == method) {
            return NO_RESULT;
        }

        // Stays null if the invocation throws; the exception is only printed.
        Object result = null;
        try {
            method.setAccessible(true);
            result = method.invoke(target, args);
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
