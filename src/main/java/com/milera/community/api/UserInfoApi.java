/*
 * Fetches one member's profile by id, answering first from a locally stored copy and keeping that
 * copy current. setUserId must run before the request is sent, because the memory handler reads
 * the "mid" parameter back out of the params. When a stored user exists, the handler reports it
 * with From.MEMORY and then lets the request go on to the network. parseResponse decodes the reply
 * into a SimpleResponse<User> and, if it is OK, writes the user into the local user table, which
 * the next request's memory lookup reads.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.WeakApi;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.community.api.entity.User;
import com.milera.community.database.DatabaseManager;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class UserInfoApi extends SimpleApi<User> {

    public UserInfoApi() {
        super("http://api.community.example/client/v2.1/getMemberInfo.do");
    }

    /**
     * The viewer's id is sent as "uid" only when the session id is positive, so a logged-out
     * session sends just "mid".
     */
    public void setUserId(int userId) {
        putParam("mid", userId);
        int loginUserId = SessionManager.getInstance().getUserId();
        if(loginUserId > 0) {
            putParam("uid", loginUserId);
        }
    }

    @Override
    protected SimpleApiResponse<User> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<User> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<User>>(){}.getType();
        SimpleResponse<User> entity = gson.fromJson(content, type);
        response.setEntity(entity);

        // Only an OK reply with a parsed body is persisted; failed or unparsable replies leave the
        // stored user untouched.
        if((entity != null) && entity.isOk()) {
            DatabaseManager.getInstance().tablesUser.insertOrUpdate(entity.getData());
        }
        return response;
    }

    @Override
    protected WeakApi.Dispatcher.Builder onInterceptBuilder(WeakApi.Dispatcher.Builder builder) {
        // The handler is set before calling super, so the builder handed to super already carries
        // it.
        builder.setHandlerMemory(new HttpApiRequestHandlerMemoryImpl());
        return super.onInterceptBuilder(builder);
    }

    /**
     * Answers with the locally stored user first; returns false so the request still goes on.
     */
    private static class HttpApiRequestHandlerMemoryImpl extends HttpApiRequestHandlerMemory {
        @Override
        public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
            int userId = (int) request.getBaseApi().getParams().get("mid");
            User user = DatabaseManager.getInstance().tablesUser.findById(userId);
            if(user != null) {
                SimpleResponse<User> entity = new SimpleResponse<>();
                // Status 0 here marks the cached answer the same way the other parsers mark
                // success.
                entity.setStatusCode(0);
                entity.setStatusDesc("内存缓存响应");
                entity.setData(user);
                SimpleApiResponse<User> response = new SimpleApiResponse<>();
                response.setFrom(From.MEMORY);
                response.setEntity(entity);
                listener.onResponse(request, response, false);
            }
            return false;
        }
    }

}
