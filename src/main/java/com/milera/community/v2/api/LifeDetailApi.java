/*
 * Loads one life item's detail and turns it into a list of render objects. setLifeItemId must be
 * called before the request is sent and before getKVKey is used, because it fills both the
 * parameters and the key fields. parseResponse decodes a LifeItem envelope and fixes the item when
 * the status is ok. It then builds a second response with the same status and, on success, the
 * render list from LifeDetailFastRenderFactory.
 */
package com.milera.community.v2.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.v2.api.entity.LifeItem;
import com.milera.community.v2.data.SessionManager;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailFastRenderFactory;
import com.milera.community.v2.lifeprofile.detail.ui.fastrender.LifeDetailRender;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 生活标签-生活动态详情
 */
public class LifeDetailApi extends SimpleApi<List<LifeDetailRender>> implements KeyValueCacheable {
    private int userId;
    private int mLifeItemId;

    public LifeDetailApi() {
        super("http://api.community.example/client/v4.0/toMomentShow.do");
    }

    /**
     * The user id is read from the session here and sent only when it is positive. It goes into
     * the cache key either way. Example: user 7 and item 42 give "LifeDetailApi_7_42", while user
     * 0 gives "LifeDetailApi_0_42".
     */
    public void setLifeItemId(int lifeItemId) {
        putParam("momentId", lifeItemId);
        mLifeItemId = lifeItemId;
        userId = SessionManager.getInstance().getUserId();
        if (userId > 0) {
            putParam("uid", userId);
        }
    }

    @Override
    public String getKVKey() {
        return "LifeDetailApi_" + userId + "_" + mLifeItemId;
    }

    @Override
    protected SimpleApiResponse<List<LifeDetailRender>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        // This intermediate response only holds the decoded LifeItem; it is never returned.
        SimpleApiResponse<LifeItem> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<LifeItem>>() {
        }.getType();
        SimpleResponse<LifeItem> original_Entity = gson.fromJson(content, type);
        response.setEntity(original_Entity);

        SimpleResponse<LifeItem> entity = response.getEntity();
        if (entity != null && entity.isOk()) {
            LifeItem item = entity.getData();
            if (item != null) {
                item.fix();
            }
        }

        // If decoding gave null, the returned response has no entity. If the status is not ok, the
        // entity carries the status code and description but no data.
        SimpleApiResponse<List<LifeDetailRender>> lifeListResponse = new SimpleApiResponse<>();
        lifeListResponse.setFrom(from);
        entity = response.getEntity();
        if (entity != null) {
            SimpleResponse<List<LifeDetailRender>> lifeEntity = new SimpleResponse<>();
            lifeEntity.setStatusCode(entity.getStatusCode());
            lifeEntity.setStatusDesc(entity.getStatusDesc());
            if (entity.isOk()) {
                lifeEntity.setData(covert(entity.getData()));
            }
            lifeListResponse.setEntity(lifeEntity);
        }
        return lifeListResponse;
    }

    private List<LifeDetailRender> covert(LifeItem lifeItem) {
        return LifeDetailFastRenderFactory.render(lifeItem);
    }
}
