/*
 * Declares three GET endpoints for top lists, each taking query fields and headers as maps. The
 * index and sub-category work lists arrive as a NetPage3 page inside NetTopListWrapper. The
 * article list arrives as a plain List in the same wrapper, so callers unwrap the two shapes
 * differently.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetPage3;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetTopListItem;
import com.milera.community.data.api.entity.net.NetTopListWrapper;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.QueryMap;

/**
 * TOP接口
 */
public interface TopApiInterface {

    @GET("indexApi.do")
    Single<NetResponse<NetTopListWrapper<NetPage3<NetTopListItem>>>> getWorkTopListAll(@QueryMap Map<String, String> fields,
                                                                                      @HeaderMap Map<String, String> headers);

    @GET("articleApi.do")
    Single<NetResponse<NetTopListWrapper<List<NetTopListItem>>>> getArticleTopListAll(@QueryMap Map<String, String> fields,
                                                                                      @HeaderMap Map<String, String> headers);

    /**
     * Same response shape as getWorkTopListAll, served from a different path.
     */
    @GET("productApi.do")
    Single<NetResponse<NetTopListWrapper<NetPage3<NetTopListItem>>>> getWorkTopListSubCategory(@QueryMap Map<String, String> fields,
                                                                                               @HeaderMap Map<String, String> headers);

}
