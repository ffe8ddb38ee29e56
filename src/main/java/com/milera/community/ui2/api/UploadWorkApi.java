/*
 * Submits the details of a new work in one request: category and subcategory, title, description,
 * two integer flags, the cover's name and path, the image count, and parallel arrays of image ids
 * and descriptions. Each setter writes one or two request parameters. The reply keeps its status
 * while its data is replaced by a fixed local string.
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

public class UploadWorkApi extends SimpleApi<Object> {

    public UploadWorkApi() {
        super("http://api.community.example/client/v3.0/uploadWork.do");
    }
    
    /**
     * Both levels of the category are set together, so one cannot be changed without the other.
     */
    public void setCate(int cate, int subCate) {
        putParam("cate", cate);
        putParam("subCate", subCate);
    }
    
    public void setTitle(String title) {
        putParam("title", title);
    }
    
    public void setDesc(String desc) {
        putParam("desc", desc);
    }
    
    public void setRightClick(int rightClick) {
        putParam("rightclick", rightClick);
    }
    
    public void setCopyright(int copyright) {
        putParam("copyright", copyright);
    }
    
    public void setImageTotal(int total) {
        putParam("imagetotal", total);
    }
    
    public void setCoverName(String coverName) {
        putParam("coverName", coverName);
    }
    
    public void setCoverPath(String coverPath) {
        putParam("coverPath", coverPath);
    }
    
    /**
     * imagedesc and imageid are separate arrays handed to putParam as given, so any pairing of
     * their entries rests on their order.
     */
    public void setImageDesc(String[] imageDesc) {
        putParam("imagedesc", imageDesc);
    }
    
    public void setImageId(String[] imageId) {
        putParam("imageid", imageId);
    }
    
    public void setUid(int uid) {
        putParam("uid", uid);
    }
    
    @Override
    protected SimpleApiResponse<Object> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Object> response = new SimpleApiResponse<Object>();
        response.setFrom(from);
        
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<Object>>() {}.getType();
        SimpleResponse<Object> entity = gson.fromJson(content, type);
        if (entity != null) {
            entity.setData("本地处理");
        }
        
        response.setEntity(entity);
        
        return response;
    }
    
}
