/*
 * Process-wide holder of a String-keyed map of SchemeHandler instances, created lazily on the
 * first getInstance call.
 */
package app.scheme;

import java.util.HashMap;

/**
 * 注册scheme处理类
 */
public class SchemeHandlerRegistry {
    public static volatile SchemeHandlerRegistry instance;
    public HashMap<String, SchemeHandler> handlers = new HashMap<>();
    /**
     * Double-checked locking. The volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two racing threads from each creating
     * one.
     */
    public static SchemeHandlerRegistry getInstance() {
        if (instance == null) {
            synchronized (SchemeHandlerRegistry.class) {
                if (instance == null) {
                    instance = new SchemeHandlerRegistry();
                }
            }
        }
        return instance;
    }
}
