package com.milera.inkstone.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.util.ContextUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's own cookie store: the Set-Cookie strings kept per URL (persisted in preferences), so
 * the http clients and the WebViews can be given the same cookies.
 */
public class CookieStoreManager {

    private static final String PREFS = "inkstone_cookie_store";
    private static final String KEY = "cookies";

    private static final CookieStoreManager sInstance = new CookieStoreManager();

    public static CookieStoreManager getInstance() {
        return sInstance;
    }

    private final Gson mGson = new Gson();
    private Map<String, List<String>> mCookies;

    private CookieStoreManager() {
    }

    private SharedPreferences prefs() {
        return ContextUtil.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private synchronized Map<String, List<String>> cookies() {
        if (mCookies == null) {
            String json = prefs().getString(KEY, null);
            Map<String, List<String>> saved = TextUtils.isEmpty(json) ? null
                    : mGson.<Map<String, List<String>>>fromJson(json, new TypeToken<LinkedHashMap<String, List<String>>>() {
                    }.getType());
            mCookies = saved != null ? saved : new LinkedHashMap<String, List<String>>();
        }
        return mCookies;
    }

    private void save() {
        prefs().edit().putString(KEY, mGson.toJson(mCookies)).apply();
    }

    /** A cookie of the same name replaces the one kept for the url. */
    public synchronized void add(String url, String setCookie) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(setCookie)) {
            return;
        }
        List<String> list = cookies().get(url);
        if (list == null) {
            list = new ArrayList<>();
            cookies().put(url, list);
        }
        String name = setCookie.split("=", 2)[0].trim();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).split("=", 2)[0].trim().equals(name)) {
                list.remove(i);
            }
        }
        list.add(setCookie);
        save();
    }

    public synchronized List<String> getUrls() {
        return new ArrayList<>(cookies().keySet());
    }

    public synchronized List<String> get(String url) {
        List<String> list = cookies().get(url);
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void clear() {
        cookies().clear();
        save();
    }
}
