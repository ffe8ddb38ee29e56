/*
 * Holds the platform CookieManager, fetched when an instance is constructed, with a lock object
 * and a static instance field.
 */
package app.webview.bridge;

import android.webkit.CookieManager;

/**
 * 持有 CookieManager 实例
 */
public class CookieManagerHolder {
    public static volatile CookieManagerHolder instance;
    public final Object lock = new Object();
    public CookieManager cookieManager = CookieManager.getInstance();
}
