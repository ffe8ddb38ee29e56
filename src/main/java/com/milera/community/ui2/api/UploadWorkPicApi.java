/*
 * Uploads one picture of a work as a multipart request to a separate host, with a fixed fileType
 * extra and the file under qqfile. The reply is a bare Pic, so a SimpleResponse is built locally:
 * a valid Pic becomes status 0 with the Pic as data, and anything else becomes status 1.
 */
package com.milera.community.ui2.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.ui2.api.entity.Pic;

import java.io.File;
import java.lang.reflect.Type;

public class UploadWorkPicApi extends SimpleApi<Pic> {

    public UploadWorkPicApi() {
        super("http://my.community.example/upload/imgReceiver");
        setMultipart(true);
        // fileType is set once here, so every instance sends the same value without the caller
        // doing it.
        setFileType();
    }
    
    private void setFileType() {
        putExtra("fileType", "product_n");
    }
    
    public void setPic(File file) {
        putExtra("qqfile", file);
    }
    
    @Override
    protected SimpleApiResponse<Pic> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Pic> response = new SimpleApiResponse<Pic>();
        response.setFrom(from);
        
        Gson gson = new Gson();
        Type type = new TypeToken<Pic>() {}.getType();
        Pic pic = gson.fromJson(content, type);
        
        SimpleResponse<Pic> entity = new SimpleResponse<Pic>();
        if (pic != null && pic.isValid()) {
            entity.setStatusCode(0);
            entity.setStatusDesc("本地处理");
            entity.setData(pic);
        } else {
            entity.setStatusCode(1);
            // The server's error text becomes the description only when it is present. Otherwise
            // the description and data stay unset.
            if (pic != null && !TextUtils.isEmpty(pic.error)) {
                entity.setStatusDesc(pic.error);
            }
        }
        
        response.setEntity(entity);
        
        return response;
    }
    
}
