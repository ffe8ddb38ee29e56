/*
 * Uploads a work's cover image as a multipart request, sending the user id as a parameter and the
 * file as an extra under cover. Unlike the delete calls, the reply's data is kept and parsed as a
 * Cover.
 */
package com.milera.community.ui2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.ui2.api.entity.Cover;

import java.io.File;
import java.lang.reflect.Type;

public class UploadWorkCoverApi extends SimpleApi<Cover> {

    public UploadWorkCoverApi() {
        super("http://api.community.example/client/v3.0/uploadWorkCover.do");
        // Multipart is switched on in the constructor so the file given to setCover can go out
        // with the request.
        setMultipart(true);
    }
    
    public void setUid(int uid) {
        putParam("uid", uid);
    }
    
    public void setCover(File file) {
        putExtra("cover", file);
    }
    
    @Override
    protected SimpleApiResponse<Cover> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Cover> response = new SimpleApiResponse<Cover>();
        response.setFrom(from);
        
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<Cover>>() {}.getType();
        SimpleResponse<Cover> entity = gson.fromJson(content, type);
        
        response.setEntity(entity);
        
        return response;
    }
    
}
