/*
 * Loads one work's detail and turns it into a list of FastRender items for display, keeping the
 * intermediate WorkDetail for callers through getWorkDetail. setWorkId sets the product id and,
 * when logged in, the viewer's id; both also feed getKVKey. parseResponse decodes the raw
 * WorkDetailOriginal, converts it with WorkDetail.from, stores the result, and passes it to
 * WorkDetailFastRenderFactory.render to build the response data.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.WorkDetail;
import com.milera.community.api.entity.WorkDetailOriginal;
import com.milera.community.ui.fastrender.FastRender;
import com.milera.community.ui.fastrender.work.WorkDetailFastRenderFactory;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;
import java.util.List;

public class WorkDetailFastRenderApi extends SimpleApi<List<FastRender>> implements KeyValueCacheable {

    private WorkDetail workDetail;
    private int workId;
    /**
     * Stays 0 unless setWorkId ran while logged in, so logged-out requests for work 42 share the
     * key "detail_work_42_0".
     */
    private int uid;

    public WorkDetailFastRenderApi() {
        super("http://api.community.example/client/v2.1/toworks_show.do");
    }

    public void setWorkId(int workId) {
        putParam("productId", workId);
        this.workId = workId;
        if(SessionManager.getInstance().isLogin()) {
            uid = SessionManager.getInstance().getUserId();
            putParam("uid", uid);
        }
    }

    @Override
    public String getKVKey() {
        return "detail_work_" + workId + "_" + uid;
    }

    /**
     * Null until parseResponse has run on a reply that parsed.
     */
    public WorkDetail getWorkDetail() {
        return workDetail;
    }

    private void setWorkDetail(WorkDetail workDetail) {
        this.workDetail = workDetail;
    }

    @Override
    protected SimpleApiResponse<List<FastRender>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<List<FastRender>> response = new SimpleApiResponse<>();
        response.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<WorkDetailOriginal>>(){}.getType();
        SimpleResponse<WorkDetailOriginal> originalEntity = gson.fromJson(content, type);
        SimpleResponse<List<FastRender>> entity = new SimpleResponse<>();
        // A null parse becomes status 1 with a fixed description and no data, and workDetail keeps
        // its previous value.
        if(originalEntity == null) {
            entity.setStatusCode(1);
            entity.setStatusDesc("原始的数据解析结果是null");
        } else {
            entity.setStatusCode(originalEntity.getStatusCode());
            entity.setStatusDesc(originalEntity.getStatusDesc());
            // The conversion runs even when the status is not OK; whatever WorkDetail.from returns
            // is stored and rendered.
            WorkDetail workDetail = WorkDetail.from(originalEntity.getData());
            setWorkDetail(workDetail);
            entity.setData(WorkDetailFastRenderFactory.render(workDetail));
        }
        response.setEntity(entity);
        return response;
    }

}
