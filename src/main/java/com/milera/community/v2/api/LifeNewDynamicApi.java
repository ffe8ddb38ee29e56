/*
 * Asks the server for new dynamic content for the signed-in user and parses the reply. The
 * constructor fixes the endpoint and attaches the session user id. parseResponse then reads the
 * JSON body with Gson into a SimpleResponse envelope. That envelope is wrapped in a
 * SimpleApiResponse tagged with the source of the content.
 */
package com.milera.community.v2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.api.entity.LifeNewDynamic;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

public class LifeNewDynamicApi extends SimpleApi<LifeNewDynamic> {
    private static final String TAG = "LifeNewDynamicApi";

    public LifeNewDynamicApi() {
        super("http://api.host.example/client/v4.0/getMomentsNewDynamic.do");
        // The user id is read once, at construction, so a request object built before a session
        // change still sends the old id.
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    @Override
    protected SimpleApiResponse<LifeNewDynamic> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<LifeNewDynamic> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic argument, so Gson fills the data as
        // LifeNewDynamic rather than a raw map.
        Type type = new TypeToken<SimpleResponse<LifeNewDynamic>>(){}.getType();
        SimpleResponse<LifeNewDynamic> entity = gson.fromJson(content, type);
        // The envelope is stored as parsed, with no status check; if Gson yields null, the entity
        // stays null.
        response.setEntity(entity);
        return response;
    }
}
