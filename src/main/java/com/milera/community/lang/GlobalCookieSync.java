/*
 * Mirrors the app's stored cookies into the WebView cookie manager, or clears both stores.
 * forceSync first wipes the WebView store. It then replays every cookie string that
 * CookieStoreManager holds for each of its URLs. Both methods catch any Throwable and only print
 * it, so callers never see a failure.
 */
package com.milera.community.lang;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.milera.inkstone.manager.CookieStoreManager;

import java.util.List;

/**
 * 刷新注入cookie
 */
public class GlobalCookieSync {

    private GlobalCookieSync() {
    }

    public static void forceSync(WebView webView) {
        try {
            // Clearing first drops WebView cookies that the app store no longer holds before the
            // replay.
            CookieManager.getInstance().removeAllCookie();
            CookieManager.getInstance().setAcceptCookie(true);
            // setAcceptThirdPartyCookies exists only from API 21.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                // Lets pages in this WebView also send and receive cookies for third-party hosts.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }

            List<String> urls = CookieStoreManager.getInstance().getUrls();
            // A null URL list, or a null cookie list for one URL, is skipped, so that URL gets no
            // cookies.
            if (urls != null) {
                for (String url : urls) {
                    List<String> cookies = CookieStoreManager.getInstance().get(url);
                    if (cookies != null) {
                        for (String cookie : cookies) {
                            CookieManager.getInstance().setCookie(url, cookie);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void clearCookie() {
        try {
            // Both stores are emptied, so a later forceSync has nothing to replay.
            CookieStoreManager.getInstance().clear();
            CookieManager.getInstance().removeAllCookie();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
