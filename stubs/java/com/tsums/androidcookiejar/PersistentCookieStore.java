// Stand-in for android-cookiejar's PersistentCookieStore (com.tsums.androidcookiejar, not served):
// a java.net.CookieStore that keeps its cookies in SharedPreferences across launches.
package com.tsums.androidcookiejar;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

public class PersistentCookieStore implements CookieStore {

    private static final String PREFS = "android_cookie_jar";
    private static PersistentCookieStore sInstance;

    public static synchronized PersistentCookieStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentCookieStore(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return sInstance;
    }

    private final SharedPreferences prefs;
    private final CookieStore memory = new CookieManager().getCookieStore();

    private PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (String key : prefs.getAll().keySet()) {
            String value = prefs.getString(key, null);
            int split = key.indexOf('|');
            if (value == null || split < 0) {
                continue;
            }
            try {
                URI uri = new URI(key.substring(0, split));
                for (HttpCookie cookie : HttpCookie.parse("set-cookie2:" + value)) {
                    if (!cookie.hasExpired()) {
                        memory.add(uri, cookie);
                    }
                }
            } catch (Exception ignore) {
                // unreadable entry
            }
        }
    }

    private static String key(URI uri, HttpCookie cookie) {
        return (uri == null ? "" : uri.getScheme() + "://" + uri.getHost()) + "|" + cookie.getName() + "@" + cookie.getDomain();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        memory.add(uri, cookie);
        StringBuilder value = new StringBuilder(cookie.getName()).append("=\"").append(cookie.getValue()).append('"');
        if (cookie.getDomain() != null) {
            value.append(";Domain=").append(cookie.getDomain());
        }
        if (cookie.getPath() != null) {
            value.append(";Path=").append(cookie.getPath());
        }
        if (cookie.getMaxAge() >= 0) {
            value.append(";Max-Age=").append(cookie.getMaxAge());
        }
        value.append(";Version=1");
        prefs.edit().putString(key(uri, cookie), value.toString()).apply();
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        return memory.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return memory.getCookies();
    }

    @Override
    public synchronized List<URI> getURIs() {
        return memory.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        prefs.edit().remove(key(uri, cookie)).apply();
        return memory.remove(uri, cookie);
    }

    @Override
    public synchronized boolean removeAll() {
        prefs.edit().clear().apply();
        return memory.removeAll();
    }
}
