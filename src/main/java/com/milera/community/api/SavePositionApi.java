/*
 * Reports a latitude, longitude and user id to the server and returns only the status of the
 * reply. The reply is parsed with an Object data type, so any data shape is accepted, and then its
 * code and description are copied into a new SimpleResponse<String>.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

public class SavePositionApi extends SimpleApi<String> {

    public SavePositionApi() {
        super("http://api.community.example/client/v2.1/savePosition.do");
    }

    /**
     * The coordinates are passed through as the strings given, with no parsing or range check.
     */
    public void setLocation(String lat, String lng, int userId) {
        putParam("latitude", lat);
        putParam("longitude", lng);
        putParam("uid", userId);
    }

    @Override
    protected SimpleApiResponse<String> parseResponse(HttpApiRequest request,
                                                      String content, From from) throws Exception {
        SimpleApiResponse<String> response = new SimpleApiResponse<String>();
        response.setFrom(from);

        Gson gson = new Gson();
        // Using Object as the data type lets Gson read whatever the data field holds without
        // failing on its shape.
        java.lang.reflect.Type type = new TypeToken<SimpleResponse<Object>>() {
        }.getType();
        SimpleResponse<Object> entityOriginal = gson.fromJson(content, type);
        SimpleResponse<String> entity = new SimpleResponse<String>();
        if(entityOriginal != null){
            entity.setStatusDesc(entityOriginal.getStatusDesc());
            entity.setStatusCode(entityOriginal.getStatusCode());
        }else {
            // Content that Gson reads as null, such as an empty string, becomes status 1 with a
            // fixed description.
            entity.setStatusCode(1);
            entity.setStatusDesc("SavePositionApi entityOriginal is null.");
        }

        response.setEntity(entity);
        // entity was built locally above, so this check always passes and the data always becomes
        // the fixed literal.
        if (response.getEntity() != null) {
            ((SimpleResponse<String>) response.getEntity())
                    .setData("本地处理");
        }
        return response;
    }


}
