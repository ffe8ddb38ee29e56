/*
 * Fetches the list of splash image URLs and keeps the latest successful list in shared
 * preferences, while a custom memory handler answers requests from that stored list. parseResponse
 * is the writer: a status-0 reply replaces the stored set. SplashHttpApiRequestHandlerMemory is
 * the reader: it calls back with status 0 and source MEMORY, giving either the stored URLs or an
 * empty list. The two connect only through the preferences file and key below.
 */
package com.milera.community.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.androidxx.util.ContextUtil;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.WeakApi;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SplashApi extends SimpleApi<List<String>> {

    /**
     * Preferences file and key that hold the URL set. parseResponse writes them and the memory
     * handler reads them, so renaming either one orphans previously saved images.
     */
    private static final String SHARED_SPLASH = "zcool_splash_20150522";
    private static final String KEY_IMAGES_URL = "images_url";

    public SplashApi() {
        super("http://api.community.example/client/v2.1/splash.do");
    }

    @Override
    protected SimpleApiResponse<List<String>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<List<String>> baseResponse = new SimpleApiResponse<List<String>>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<List<String>>>() {
        }.getType();
        SimpleResponse<List<String>> response = (SimpleResponse<List<String>>) gson.fromJson(content, type);
        baseResponse.setEntity(response);
        // Checks the raw status code 0 instead of isOk. Any other code, or a null parse, leaves
        // the stored URLs untouched. A status-0 reply with null data clears them, because null is
        // stored as an empty set.
        if (response != null && response.getStatusCode() == 0) {
            List<String> images = null;
            if (response.getData() != null) {
                images = response.getData();
            }
            setSharedSplashImagesUrl(images);
        }
        return baseResponse;
    }

    @Override
    protected WeakApi.Dispatcher.Builder onInterceptBuilder(WeakApi.Dispatcher.Builder builder) {
        // Installs the preference-backed memory handler before the base builder runs, so this
        // API's memory lookup reads the saved splash list.
        builder.setHandlerMemory(new SplashHttpApiRequestHandlerMemory());
        return super.onInterceptBuilder(builder);
    }

    private static class SplashHttpApiRequestHandlerMemory extends HttpApiRequestHandlerMemory {

        @Override
        public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> cb) {
            List<String> imagesUrl = getSharedSplashImagesUrl();
            // A null list (key never written) and an empty list both take the empty branch. Either
            // way the listener receives a non-null list, so callers need not check for null.
            if (!Objects.isEmpty(imagesUrl)) {
                // 内存有效
                SimpleResponse<List<String>> response = new SimpleResponse<List<String>>();
                response.setStatusCode(0);
                response.setStatusDesc("内存缓存响应");
                response.setData(imagesUrl);
                SimpleApiResponse<List<String>> baseResponse = new SimpleApiResponse<List<String>>();
                baseResponse.setFrom(From.MEMORY);
                baseResponse.setEntity(response);
                cb.onResponse(request, baseResponse, false);
            } else {
                // 内存无效
                SimpleResponse<List<String>> response = new SimpleResponse<List<String>>();
                response.setStatusCode(0);
                response.setStatusDesc("空内存缓存响应");
                response.setData(new ArrayList<String>());
                SimpleApiResponse<List<String>> baseResponse = new SimpleApiResponse<List<String>>();
                baseResponse.setFrom(From.MEMORY);
                baseResponse.setEntity(response);
                cb.onResponse(request, baseResponse, false);
            }
            return false;
        }
    }

    private static List<String> getSharedSplashImagesUrl() {
        // Defaults to null so that a missing key can be told apart from a stored empty set. The
        // list copy takes the set's iteration order, which need not match the order the server
        // sent.
        Set<String> urls = ContextUtil.get().getSharedPreferences(SHARED_SPLASH, Context.MODE_PRIVATE).getStringSet(KEY_IMAGES_URL, null);
        List<String> urlList = null;
        if (urls != null) {
            urlList = new ArrayList<String>(urls);
        }
        return urlList;
    }

    private static void setSharedSplashImagesUrl(List<String> urls) {
        SharedPreferences prefs = ContextUtil.get().getSharedPreferences(SHARED_SPLASH, Context.MODE_PRIVATE);
        if (urls == null) {
            urls = new ArrayList<String>();
        }
        // Stored as a HashSet, so duplicate URLs collapse and order is lost. For example, [a, b,
        // a] is saved as the two entries a and b.
        prefs.edit().putStringSet(KEY_IMAGES_URL, new HashSet<String>(urls)).apply();
    }
}
