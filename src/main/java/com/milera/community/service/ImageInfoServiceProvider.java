/*
 * Works out the pixel size of a remote image by requesting the JSON at the image's base address
 * with "@info" appended and reading its width and height from it. One process-wide instance is
 * built on the first getInstance call. It keeps successful answers in an in-memory LRU keyed by
 * the exact URL that was asked for. Requests go through a copy of the shared OkHttp client that
 * adds its own on-disk HTTP cache. fetchImageInfo runs the request synchronously, so it blocks the
 * calling thread, and any failure comes back as null without being remembered.
 */
package com.milera.community.service;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

import com.milera.community.entity.ImageInfo;
import com.milera.inkstone.lang.Singleton;
import com.milera.inkstone.manager.OkHttpManager;
import com.milera.androidxx.util.ContextUtil;
import com.milera.androidxx.util.FileUtil;
import com.milera.androidxx.util.NetworkUtil;

import java.io.File;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import timber.log.Timber;

public class ImageInfoServiceProvider {

    private static final Singleton<ImageInfoServiceProvider> sInstance = new Singleton<ImageInfoServiceProvider>(){
        @Override
        protected ImageInfoServiceProvider create() {
            return new ImageInfoServiceProvider();
        }
    };

    static ImageInfoServiceProvider getInstance(){
        return sInstance.get();
    }

    private final OkHttpClient mOkHttpClient;
    private final int mDefaultImageWidth;
    private final int mDefaultImageHeight;
    /**
     * LruCache counts entries here, since sizeOf is not overridden, so up to 1000 results are
     * kept. Only complete lookups are stored, so a URL that failed before goes back to the network
     * on every call.
     */
    private final LruCache<String, ImageInfo> mCache = new LruCache<>(1000);

    private ImageInfoServiceProvider(){
        Timber.v("init");
        DisplayMetrics dm = ContextUtil.getContext().getResources().getDisplayMetrics();
        // The default is a square based on the screen's shorter side. For example, a 1080x2340
        // display gives 1080 for both width and height, whatever the orientation.
        mDefaultImageWidth = Math.min(dm.widthPixels, dm.heightPixels);
        mDefaultImageHeight = mDefaultImageWidth;

        File cacheDir = new File(FileUtil.getAppCacheDir(), "image_info_cache");
        FileUtil.createDir(cacheDir);

        // 20 * 1024 * 1024 is 20,971,520 bytes of cached "@info" responses. newBuilder keeps the
        // default client's settings and only adds this cache.
        Cache cache = new Cache(cacheDir, 20 * 1024 * 1024);
        mOkHttpClient = OkHttpManager.getInstance().getDefaultOkHttpClient().newBuilder()
                .cache(cache)
                .build();
    }

    public int getDefaultImageWidth() {
        return mDefaultImageWidth;
    }

    public int getDefaultImageHeight() {
        return mDefaultImageHeight;
    }

    public ImageInfo fetchImageInfo(String imageUrl){
        // A hit returns the same ImageInfo object that is stored, not a copy. A miss of any kind
        // falls through to a blocking request.
        ImageInfo value = mCache.get(imageUrl);
        if(value != null){
            return value;
        }
        return fetchImageInfoFromNetwork(imageUrl);
    }

    private ImageInfo fetchImageInfoFromNetwork(String imageUrl) {
        ImageInfo value = new ImageInfo();
        value.url = imageUrl;
        value.originalUrl = guessOriginalUrl(imageUrl);
        String fetchUrl = value.originalUrl + "@info";

        try {
            // Returning here when offline skips the request and leaves the cache untouched, so a
            // later call retries.
            if(!NetworkUtil.hasActiveNetwork()){
                return null;
            }
            Request request = new Request.Builder()
                    .url(fetchUrl)
                    .get()
                    .build();
            Call call = mOkHttpClient.newCall(request);
            Response response = call.execute();

            // The body is read whatever the HTTP status is. A body that is not JSON, or lacks
            // either key, makes the JSONObject parsing or getInt throw, and that ends in the catch
            // below.
            String body = response.body().string();

            if(TextUtils.isEmpty(body)){
                return null;
            }

            JSONObject json = new JSONObject(body);
            int width = json.getInt("width");
            int height = json.getInt("height");

            // A zero or negative size counts as no answer, so ImageInfo never holds a non-positive
            // size.
            if(width <= 0 || height <= 0){
                return null;
            }

            value.width = width;
            value.height = height;
            // The key is the URL as passed in, not originalUrl. Two sized variants of one image
            // are therefore fetched and cached separately, even though they hit the same "@info"
            // address.
            mCache.put(imageUrl, value);
            return value;
        } catch (Throwable e){
            e.printStackTrace();
        }

        return null;
    }

    private String guessOriginalUrl(String imageUrl) {
        if(TextUtils.isEmpty(imageUrl)){
            return imageUrl;
        }
        // Only the first '@' counts. Requiring index > 0 means a URL that starts with '@' is
        // returned whole rather than cut to an empty string.
        int index = imageUrl.indexOf("@");
        if(index > 0){
            return imageUrl.substring(0, index);
        }
        return imageUrl;
    }

}
