package com.milera.inkstone.lang;

import com.milera.inkstone.manager.CookieStoreManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp's cookie jar over the app's CookieStoreManager: cookies a response sets are kept under
 * the url's host, and requests get the kept cookies that match them.
 */
public class OkHttp3CookieJar implements CookieJar {

    private static String key(HttpUrl url) {
        return url.scheme() + "://" + url.host();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            CookieStoreManager.getInstance().add(key(url), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        List<String> kept = CookieStoreManager.getInstance().get(key(url));
        if (kept != null) {
            for (String setCookie : kept) {
                Cookie cookie = Cookie.parse(url, setCookie);
                if (cookie != null && cookie.matches(url) && cookie.expiresAt() > System.currentTimeMillis()) {
                    result.add(cookie);
                }
            }
        }
        return result;
    }
}
