/*
 * Saves a SERVER_COOKIE_V1 cookie carrying the given value for two passport domains. It builds
 * both cookies and hands them to OkHttp3CookieJar as if they had come from the passport
 * third-party login URL.
 */
package com.milera.community.lang;

import com.milera.community.data.api.ApiManager;
import com.milera.inkstone.lang.OkHttp3CookieJar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class CookiesHelper {

    private CookiesHelper() {
    }

    public static void addPassportServerCookieV1(String cookie) {
        // The URL only names the response the cookies are tied to; each cookie sets its own domain
        // and path.
        HttpUrl url = HttpUrl.parse(ApiManager.DynamicApiHost.PASSPORT_API_BASE_URL + "thirdLogin_api.do");
        List<Cookie> cookies = new ArrayList<>();
        // Both cookies share name, value, path and expiry and differ only in domain, so one value
        // serves both hosts.
        cookies.add(new Cookie.Builder()
                .domain("passport.appsite.example")
                .path("/")
                .expiresAt(253402300799999L)
                .name("SERVER_COOKIE_V1")
                .value(cookie)
                .build());
        cookies.add(new Cookie.Builder()
                .domain("passport.appsite.cn.example")
                .path("/")
                .expiresAt(253402300799999L)
                .name("SERVER_COOKIE_V1")
                .value(cookie)
                .build());
        OkHttp3CookieJar cookieJar = new OkHttp3CookieJar();
        cookieJar.saveFromResponse(url, cookies);
    }

}
