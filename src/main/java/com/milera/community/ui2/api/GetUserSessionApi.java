/*
 * Fetches a user's session from the passport host and wraps it in a SimpleResponse built here,
 * because the reply body is a bare UserSession rather than the usual status envelope.
 */
package com.milera.community.ui2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.ui2.api.entity.UserSession;

import java.lang.reflect.Type;

public class GetUserSessionApi extends SimpleApi<UserSession> {

    public GetUserSessionApi() {
        super("https://passport.community.example/getUserSession_api.do");
    }
    
    /**
     * The id is sent under userId, unlike the uid key used by the other calls.
     */
    public void setUid(int uid) {
        putParam("userId", uid);
    }
    
    @Override
    protected SimpleApiResponse<UserSession> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<UserSession> response = new SimpleApiResponse<UserSession>();
        response.setFrom(from);
        
        Gson gson = new Gson();
        Type type = new TypeToken<UserSession>() {}.getType();
        UserSession userSession = gson.fromJson(content, type);
        
        SimpleResponse<UserSession> entity = new SimpleResponse<UserSession>();
        entity.setData(userSession);
        // A missing body, or a session whose result flag is false, is marked as failed with status
        // 1. On success no status code is set here, and the data is the parsed session either way.
        if (userSession == null || !userSession.result) {
            entity.setStatusCode(1);
            entity.setStatusDesc("invalid user session");
        }
        
        response.setEntity(entity);
        
        return response;
    }
    
}
