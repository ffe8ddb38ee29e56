package com.milera.base.data;

import android.webkit.CookieSyncManager;

import com.tsums.androidcookiejar.PersistentCookieStore;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.util.ContextUtil;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class CookiesManager {

    private static final String TAG = "CookiesManager";

    public static CookiesManager getInstance() {
        return LazyInstance.get();
    }

    private static boolean sInit;

    /** True once init() set up the cookie stores (as SessionManager.isInit tells of the session). */
    public static boolean isInit() {
        return sInit;
    }

    private CookiesManager() {
    }

    /**
     * This replaces the process-wide default CookieHandler, so java.net HTTP requests use the
     * persistent store from then on. It should run before such requests are made.
     */
    public void init() {
        AxxLog.d(TAG + " init");

        // create a cookie manager backed by the persistent cookie store
        CookieManager manager = new CookieManager(PersistentCookieStore.getInstance(ContextUtil.get()), CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(manager);

        // get or create the cookie sync manager
        CookieSyncManager.createInstance(ContextUtil.get());

        // get the single instance of the cookie manager for webkit
        android.webkit.CookieManager webkitCookieManager = android.webkit.CookieManager.getInstance();

        // accept cookies
        webkitCookieManager.setAcceptCookie(true);

        // tell the sync manager to do the sync
        CookieSyncManager.getInstance().sync();
        sInit = true;
    }

    /** Drops every cookie: the persistent store of the http stack and the WebView cookies. */
    public void clearAll() {
        try {
            PersistentCookieStore.getInstance(ContextUtil.get()).removeAll();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            android.webkit.CookieManager.getInstance().removeAllCookie();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static final class LazyInstance {
        private static final CookiesManager instance = new CookiesManager();

        private static CookiesManager get() {
            return instance;
        }
    }

}
