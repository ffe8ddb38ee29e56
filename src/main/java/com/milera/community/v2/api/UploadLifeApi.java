/*
 * Publishes a moment with a description and uploaded image ids, returning the server's
 * UploadLifeResult envelope unchanged. Callers set each parameter through its setter before
 * sending. The user id is supplied by the caller rather than read from the session.
 */
package com.milera.community.v2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.ui2.api.entity.UploadLifeResult;

import java.lang.reflect.Type;

public class UploadLifeApi extends SimpleApi<UploadLifeResult> {
    public UploadLifeApi() {
        super("http://api.host.example/client/v4.0/uploadMoment.do");
    }

    public void setDesc(String desc) {
        putParam("desc", desc);
    }

    /**
     * The whole array is handed to putParam under one "imageid" key; how it is encoded depends on
     * the base request class.
     */
    public void setImageId(String[] imageId) {
        putParam("imageid", imageId);
    }

    /**
     * Nothing sets "uid" automatically, so a request without this call carries no user id.
     */
    public void setUid(int uid) {
        putParam("uid", uid);
    }

    @Override
    protected SimpleApiResponse<UploadLifeResult> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<UploadLifeResult> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<UploadLifeResult>>(){}.getType();
        SimpleResponse<UploadLifeResult> entity = gson.fromJson(content, type);
        // The parsed envelope is passed on without a status check.
        response.setEntity(entity);
        return response;
    }
}
