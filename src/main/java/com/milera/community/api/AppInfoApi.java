/*
 * Requests app update information from the app info endpoint and parses the JSON body into a
 * SimpleResponse that holds an AppInfo.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.AppInfo;

import java.lang.reflect.Type;

public class AppInfoApi extends SimpleApi<AppInfo> {

    public AppInfoApi() {
        super(ApiHosts.API_APP_INFO);
    }

    @Override
    protected SimpleApiResponse<AppInfo> parseResponse(HttpApiRequest request, String data, From from) throws Exception {
        SimpleApiResponse<AppInfo> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the SimpleResponse<AppInfo> type argument, which
        // erasure would drop from a plain class literal, so Gson fills the nested entity;
        // malformed JSON throws out of parseResponse.
        Type type = new TypeToken<SimpleResponse<AppInfo>>() {
        }.getType();
        SimpleResponse<AppInfo> entity = gson.fromJson(data, type);
        response.setEntity(entity);
        return response;
    }
}
