/*
 * Requests a page of feed items for the signed-in user, filtered by action types, and offers a
 * cache key for first pages. The constructor fixes the user id from the session. setPageInfo and
 * setActionType add the remaining parameters and keep copies that getKVKey reads. parseResponse
 * unwraps the server's PageWrapper into a Page, then calls fix on each feed of a successful reply.
 */
package com.milera.community.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.milera.base.api.SimpleApi;
import com.milera.base.api.SimpleApiResponse;
import com.milera.base.api.SimpleResponse;
import com.milera.base.api.entity.Page;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.community.api.entity.Feed;
import com.milera.community.api.entity.PageWrapper;
import com.milera.community.v2.data.SessionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToMyIndexApi extends SimpleApi<Page<Feed>> implements KeyValueCacheable {

    private int pageSize;
    private int pageNo;
    private int userId;
    private ArrayList<String> actionType;

    public ToMyIndexApi() {
        super("http://api.community.example/client/v3.0/tomyIndex.do");
        // The user id is read once here, so an instance built before a login or account switch
        // keeps sending and keying by the old id.
        int userId = SessionManager.getInstance().getUserId();
        putParam("uid", userId);
        this.userId = userId;
    }

    public void setPageInfo(int pageSize, int pageNo) {
        // Page size and number are sent nested under one page parameter, for example page =
        // {pageSize: 20, pageNo: 1}.
        Map<String, Integer> pageParam = new HashMap<String, Integer>();
        pageParam.put("pageSize", pageSize);
        pageParam.put("pageNo", pageNo);
        putParam("page", pageParam);
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    public void setActionType(ArrayList<String> actionType) {
        // A null filter becomes an empty list, so the parameter is always present and getKVKey has
        // a list to print.
        if (actionType == null) {
            actionType = new ArrayList<String>();
        }
        putParam("actionType", actionType);
        this.actionType = actionType;
    }

    @Override
    public String getKVKey() {
        // Only a first page with a positive size gets a key; other pages return null. For example,
        // user 42 with types [like, comment] and size 20 gives to_my_index_42_[like, comment]_20.
        // actionType must be set first, since toArray is called on it.
        return this.pageSize > 0 && (this.pageNo == 1) ? "to_my_index_" + this.userId + "_" + Arrays.deepToString(actionType.toArray()) + "_" + this.pageSize : null;
    }

    @Override
    protected SimpleApiResponse<Page<Feed>> parseResponse(HttpApiRequest request, String content, From from) throws Exception {
        SimpleApiResponse<Page<Feed>> baseResponse = new SimpleApiResponse<Page<Feed>>();
        baseResponse.setFrom(from);
        Gson gson = new Gson();
        Type type = new TypeToken<SimpleResponse<PageWrapper<Feed>>>() {
        }.getType();
        SimpleResponse<PageWrapper<Feed>> responseWrapper = (SimpleResponse<PageWrapper<Feed>>) gson.fromJson(content, type);
        // An unparseable body leaves the entity unset, and the check below then skips it. A null
        // data field yields a response with a status but no page.
        if (responseWrapper != null) {
            SimpleResponse<Page<Feed>> response = new SimpleResponse<Page<Feed>>();
            response.setStatusCode(responseWrapper.getStatusCode());
            response.setStatusDesc(responseWrapper.getStatusDesc());
            if (responseWrapper.getData() != null) {
                response.setData(responseWrapper.getData().toPage());
            }
            baseResponse.setEntity(response);
        }
        //进行修复
        SimpleResponse<Page<Feed>> resp = baseResponse.getEntity();
        if (resp != null && resp.isOk() && resp.getData() != null) {
            List<Feed> list = resp.getData().info;
            if (list != null) {
                for (Feed item : list) {
                    if (item != null) {
                        item.fix();
                    }
                }
            }
        }
        return baseResponse;
    }
}
