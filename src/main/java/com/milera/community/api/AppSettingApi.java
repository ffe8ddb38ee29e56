/*
 * Requests app settings for a user from the settings endpoint and parses the JSON reply into a
 * SimpleResponse that holds an AppSetting.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.AppSetting;

import java.lang.reflect.Type;

public class AppSettingApi extends SimpleApi<AppSetting> {

    public AppSettingApi() {
        super(ApiHosts.API_APP_SETTING);
    }

    public void setUserId(int userId) {
        // Adds the id under the "uid" key through putParam.
        putParam("uid", userId);
    }

    @Override
    protected SimpleApiResponse<AppSetting> parseResponse(HttpApiRequest request, String data, From from) throws Exception {
        SimpleApiResponse<AppSetting> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<AppSetting>>() {
        }.getType();
        // Gson reads the body through the captured generic type, so the entity is an AppSetting
        // rather than a map. A null body gives a null entity, and bad JSON throws.
        SimpleResponse<AppSetting> entity = gson.fromJson(data, type);
        response.setEntity(entity);
        return response;
    }

}
