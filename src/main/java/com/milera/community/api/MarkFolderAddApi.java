/*
 * Creates a favourite folder with the name given to setFolderName, which also sends the session
 * user's uid. The reply is parsed directly as a SimpleResponse<MarkFolder> and returned unchanged,
 * so any folder the server sends back is in the data.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.MarkFolder;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;

/**
 * 添加收藏夹
 */
public class MarkFolderAddApi extends SimpleApi<MarkFolder> {

    public MarkFolderAddApi() {
        super("http://api.community.example/client/v2.1/addFolder.do");
    }

    public void setFolderName(String folderName) {
        putParam("name", folderName);
        // The uid is only added here, so setFolderName is what ties the request to the logged-in
        // user.
        putParam("uid", SessionManager.getInstance().getUserId());
    }

    @Override
    protected SimpleApiResponse<MarkFolder> parseResponse(HttpApiRequest httpApiRequest, String content, From from) throws Exception {
        SimpleApiResponse<MarkFolder> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<MarkFolder>>() {
        }.getType();
        // Null when content is empty; the response then carries no entity.
        SimpleResponse<MarkFolder> entity = gson.fromJson(content, type);
        response.setEntity(entity);
        return response;
    }
}
