/*
 * Sends a feedback text together with a user id and hands back the server's
 * SimpleResponse<Boolean> unchanged. Nothing is written locally, and the data field is not
 * rewritten.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

public class SaveFeedbackApi extends SimpleApi<Boolean> {

    public SaveFeedbackApi() {
        super("http://api.community.example/client/v2.1/savefaq.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
    }

    public void setFeedback(String feedback) {
        // The feedback text is sent under the key content.
        putParam("content", feedback);
    }

    @Override
    protected SimpleApiResponse<Boolean> parseResponse(HttpApiRequest request,
                                                              String content, From from) throws Exception {
        SimpleApiResponse<Boolean> response = new SimpleApiResponse<Boolean>();
        response.setFrom(from);

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<SimpleResponse<Boolean>>() {
        }.getType();
        // Gson returns null for empty content, so the entity set on the response can be null and
        // callers must check it.
        SimpleResponse<Boolean> entity = gson.fromJson(content, type);

        response.setEntity(entity);
        return response;
    }

}
