/*
 * Requests a user's notice list as a page, with the user id sent as "uid", and unwraps the paged
 * JSON reply into the shared Page type. Every non-null notice gets fix applied while the response
 * is built.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.PageApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.api.entity.ZcoolNotice;

import java.lang.reflect.Type;
import java.util.List;

public class ZcoolNoticesApi extends PageApi<ZcoolNotice> {

    public ZcoolNoticesApi() {
        super("http://api.community.example/client/v2.0/getNoticeList.do");
    }

    public void setUserId(int userId) {
        putParam("uid", userId);
    }

    @Override
    protected SimpleApiResponse<Page<ZcoolNotice>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<ZcoolNotice>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<ZcoolNotice>>>() {}.getType();
        // When parsing yields null the response is returned with no entity.
        SimpleResponse<PageWrapper<ZcoolNotice>> entityWrapper = gson.fromJson(content, type);
        if (entityWrapper != null) {
            SimpleResponse<Page<ZcoolNotice>> entity = new SimpleResponse<>();
            entity.setStatusCode(entityWrapper.getStatusCode());
            entity.setStatusDesc(entityWrapper.getStatusDesc());
            // Status fields are copied first so they survive a reply without data.
            if (entityWrapper.getData() != null) {
                entity.setData(entityWrapper.getData().toPage());
            }

            // fix runs whenever the page has data, regardless of the status code, and before the
            // entity is set on the response.
            if(entity.getData() != null) {
                List<ZcoolNotice> items = entity.getData().info;
                if(items != null) {
                    for(ZcoolNotice item : items) {
                        if(item != null) {
                            item.fix();
                        }
                    }
                }
            }

            response.setEntity(entity);
        }
        return response;
    }

}
