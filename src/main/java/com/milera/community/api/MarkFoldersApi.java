/*
 * Loads a user's favourite folder list and keeps the last successful list in a static single-slot
 * cache keyed by user id. A memory handler installed through onInterceptBuilder answers from that
 * cache first with a MEMORY response and then lets the network request continue, so a listener can
 * receive both the cached list and the fresh one. setUserId must be called before sending, because
 * both the parser and the handler read the uid parameter back and unbox it as an Integer.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.WeakApi;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.entity.MarkFolder;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 收藏夹列表
 */
public class MarkFoldersApi extends SimpleApi<List<MarkFolder>> implements KeyValueCacheable {

    /**
     * Shared by all instances; it holds one user's list at a time, and a successful load for
     * another user replaces it.
     */
    private static List<MarkFolder> memoryCache;
    /**
     * Owner of memoryCache, compared in getMemoryCache; 0 until the first successful load.
     */
    private static int userId;

    public MarkFoldersApi() {
        super("http://api.community.example/client/v2.0/myFavoriteFolder.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
        // Kept in a field because getKVKey reads it, while the cache code reads the uid param from
        // the request.
        this.uid = userId;
    }

    private int uid;

    @Override
    public String getKVKey() {
        // Example: uid 42 gives mark_folders_42; before setUserId the key ends in 0.
        return "mark_folders_" + uid;
    }

    @Override
    protected SimpleApiResponse<List<MarkFolder>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<List<MarkFolder>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<List<MarkFolder>>>() {
        }.getType();
        SimpleResponse<List<MarkFolder>> entity = gson.fromJson(content, type);
        response.setEntity(entity);
        // Only OK replies reach the cache, so a failed load keeps the previous list.
        if (entity != null && entity.isOk()) {
            // The id is taken from the params actually sent with this request, so the cache is
            // keyed by the user the reply belongs to.
            int requestUserId = (Integer) request.getBaseApi().getParams().get("uid");
            setMemoryCache(requestUserId, entity.getData());
        }
        return response;
    }

    @Override
    protected WeakApi.Dispatcher.Builder onInterceptBuilder(WeakApi.Dispatcher.Builder builder) {
        builder.setHandlerMemory(new HttpApiRequestHandlerMemoryImpl());
        return super.onInterceptBuilder(builder);
    }

    private static void setMemoryCache(int userId, List<MarkFolder> markFolders) {
        MarkFoldersApi.userId = userId;
        MarkFoldersApi.memoryCache = markFolders;
    }

    public static List<MarkFolder> getMemoryCache(int userId) {
        // Example: with the cache filled for user 7, asking for user 8 gives null.
        return MarkFoldersApi.userId == userId ? memoryCache : null;
    }

    private static class HttpApiRequestHandlerMemoryImpl extends HttpApiRequestHandlerMemory {
        @Override
        public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
            int uid = (Integer) request.getBaseApi().getParams().get("uid");
            List<MarkFolder> markFolders = MarkFoldersApi.getMemoryCache(uid);
            // A missing or empty cached list sends no early callback; only the network reply
            // arrives.
            if (!Objects.isEmpty(markFolders)) {
                SimpleResponse<List<MarkFolder>> entity = new SimpleResponse<>();
                entity.setStatusCode(0);
                entity.setStatusDesc("内存缓存响应");
                entity.setData(markFolders);

                SimpleApiResponse<List<MarkFolder>> response = new SimpleApiResponse<>();
                response.setFrom(From.MEMORY);
                response.setEntity(entity);
                listener.onResponse(request, response, false);
            }
            // 先回调内存缓存，返回 false 让请求继续执行
            return false;
        }
    }
}
