package com.milera.inkstone.manager;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.facebook.imagepipeline.request.ImageRequest;
import com.milera.androidxx.util.ContextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Single;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the image of a request into a local file (the file itself for file URIs, else a copy
 * downloaded into the cache folder), for callers that need the bytes (share, save, covers).
 */
public class FrescoManager {

    private static final FrescoManager sInstance = new FrescoManager();

    public static FrescoManager getInstance() {
        return sInstance;
    }

    private FrescoManager() {
    }

    public Single<File> fetchImage(@NonNull ImageRequest imageRequest) {
        return Single.fromCallable(() -> fetch(imageRequest.getSourceUri(), "image"));
    }

    /**
     * As fetchImage; the resize options of the request are left to the caller's decoding.
     */
    public Single<File> fetchImageThumb(@NonNull ImageRequest imageRequest) {
        return Single.fromCallable(() -> fetch(imageRequest.getSourceUri(), "thumb"));
    }

    private File fetch(Uri uri, String kind) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.exists()) {
                throw new IOException("file not found " + uri);
            }
            return file;
        }
        File dir = new File(ContextUtil.getContext().getCacheDir(), "inkstone_fresco_" + kind);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("fail to create " + dir);
        }
        File target = new File(dir, Integer.toHexString(uri.toString().hashCode()));
        if (target.exists() && target.length() > 0) {
            return target;
        }
        Request request = new Request.Builder().url(uri.toString()).build();
        try (Response response = OkHttpManager.getInstance().getDefaultOkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("fail to fetch " + uri + " " + response.code());
            }
            File tmp = new File(dir, target.getName() + ".tmp");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (!tmp.renameTo(target)) {
                throw new IOException("fail to move " + tmp);
            }
        }
        return target;
    }
}
