/*
 * Sends a report on the id given to setTargetArticleId to the report endpoint that the other
 * Report*Api classes share. The constructor fixes type to 8, the only field that differs between
 * those classes. The parsed SimpleResponse keeps the server status, but its data is overwritten
 * with a fixed literal.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.data.SessionManager;

public class ReportArticleApi extends SimpleApi<String> {

    public ReportArticleApi() {
        super("http://api.community.example/client/v2.1/jubao.do");
        // The type is set once at construction, so every request from this instance carries 8.
        putParam("type", 8);
    }

    public void setTargetArticleId(int articleId) {
        putParam("id", articleId);
        // uid is read from the session at call time; without this setter neither id nor uid is
        // sent.
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    public void setContent(String content) {
        putParam("content", content);
    }

    @Override
    protected SimpleApiResponse<String> parseResponse(HttpApiRequest request,
                                                      String content, From from) throws Exception {
        SimpleApiResponse<String> response = new SimpleApiResponse<String>();
        response.setFrom(from);

        Gson gson = new Gson();
        java.lang.reflect.Type type = new TypeToken<SimpleResponse<String>>() {
        }.getType();
        SimpleResponse<String> entity = gson.fromJson(content, type);


        response.setEntity(entity);
        if (response.getEntity() != null) {
            ((SimpleResponse<String>) response.getEntity())
                    .setData("本地处理");
        }
        return response;
    }


}
