package com.milera.base.lang;

import android.webkit.CookieManager;

import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;

/**
 * Keeps the WebView's cookies in step with the cookies the http stack holds
 * (CookieHandler's default CookieManager).
 */
public class CookiesHelper {

    private static CookieStore cookieStore() {
        CookieHandler handler = CookieHandler.getDefault();
        if (handler instanceof java.net.CookieManager) {
            return ((java.net.CookieManager) handler).getCookieStore();
        }
        return null;
    }

    public static void synCookiesToWebView() {
        synCookiesToWebView(false);
    }

    /**
     * Copies every cookie of the http stack into the WebView's cookie manager.
     *
     * @param flush write the WebView cookies to disk at once
     */
    public static void synCookiesToWebView(boolean flush) {
        CookieStore store = cookieStore();
        CookieManager webkit = CookieManager.getInstance();
        webkit.setAcceptCookie(true);
        if (store != null) {
            for (URI uri : store.getURIs()) {
                for (HttpCookie cookie : store.get(uri)) {
                    String domain = cookie.getDomain() != null ? cookie.getDomain() : uri.getHost();
                    String value = cookie.getName() + "=" + cookie.getValue()
                            + "; domain=" + domain
                            + "; path=" + (cookie.getPath() != null ? cookie.getPath() : "/");
                    webkit.setCookie(domain, value);
                }
            }
        }
        if (flush) {
            webkit.flush();
        }
    }

    /**
     * Forgets the cookies of the http stack and of the WebView (sign-out).
     */
    public static void clearCookies() {
        CookieStore store = cookieStore();
        if (store != null) {
            store.removeAll();
        }
        CookieManager webkit = CookieManager.getInstance();
        webkit.removeAllCookies(null);
        webkit.flush();
    }
}
