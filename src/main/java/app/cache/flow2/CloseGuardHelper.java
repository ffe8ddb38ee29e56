/*
 * Looks up four methods of the platform's CloseGuard class by reflection, once, when the class
 * loads, and keeps them in static fields. Each instance instead holds its own four method
 * references, passed to its constructor, and an Object reference field.
 */
package app.cache.flow2;

import java.lang.reflect.Method;

public final class CloseGuardHelper {
    public static final Companion companion = new Companion();
    public static Method getMethod;
    public static Method openMethod;
    public static Method warnIfOpenMethod;
    public static Method closeMethod;

    // Look up dalvik.system.CloseGuard reflectively; all methods stay null when it is unavailable.
    static {
        try {
            Class<?> closeGuardClass = Class.forName("dalvik.system.CloseGuard");
            getMethod = closeGuardClass.getMethod("get");
            openMethod = closeGuardClass.getMethod("open", String.class);
            warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen");
            closeMethod = closeGuardClass.getMethod("close");
        } catch (Exception e) {
            // Any lookup failure clears all four, including those already found, so the static
            // methods are either all set or all null.
            getMethod = null;
            openMethod = null;
            warnIfOpenMethod = null;
            closeMethod = null;
        }
    }

    public final Method getRef;
    public final Method openRef;
    public final Method warnRef;
    public final Method closeRef;
    public Object reference;

    public CloseGuardHelper(Method getRef, Method openRef, Method warnRef, Method closeRef) {
        this.getRef = getRef;
        this.openRef = openRef;
        this.warnRef = warnRef;
        this.closeRef = closeRef;
    }

    public static final class Companion {
        public Companion() {
        }
    }
}
