/*
 * Deletes one work for a user. The user id and work id go out as parameters, and the JSON reply is
 * read as a SimpleResponse whose status is kept while its data is replaced by a fixed local
 * string.
 */
package com.milera.community.ui2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;

import java.lang.reflect.Type;

public class DelWorkApi extends SimpleApi<Object> {

    public DelWorkApi() {
        super("http://api.community.example/client/v3.0/delWork.do");
    }
    
    public void setUid(int uid) {
        putParam("uid", uid);
    }
    
    /**
     * The work id travels under the parameter name productId, not workId.
     */
    public void setWorkId(int id) {
        putParam("productId", id);
    }
    
    @Override
    protected SimpleApiResponse<Object> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Object> response = new SimpleApiResponse<Object>();
        response.setFrom(from);
        
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<Object>>() {}.getType();
        SimpleResponse<Object> entity = gson.fromJson(content, type);
        // Skipped when the body parses to null, and that null then becomes the response entity as
        // is.
        if (entity != null) {
            entity.setData("本地处理");
        }
        
        response.setEntity(entity);
        
        return response;
    }
    
}
