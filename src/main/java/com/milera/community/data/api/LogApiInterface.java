/*
 * Declares Retrofit GET calls that send logging events as query parameters to show.gif, click.gif
 * and view.gif, each returning the raw ResponseBody. Two pairs of methods share a path and differ
 * only in the parameters their callers pass.
 */
package com.milera.community.data.api;

import io.reactivex.Single;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface LogApiInterface {

    //曝光
    @GET("show.gif")
    Single<ResponseBody> onObjectShow(@QueryMap Map<String, String> requestParams);

    //点击
    @GET("click.gif")
    Single<ResponseBody> onGuessUlikeClick(@QueryMap Map<String, String> requestParams);

    //搜索框曝光
    @GET("view.gif")
    Single<ResponseBody> onSearchView(@QueryMap Map<String, String> requestParams);

    //搜索框点击
    @GET("click.gif")
    Single<ResponseBody> onSearchClick(@QueryMap Map<String, String> requestParams);

    //猜你想看曝光
    @GET("view.gif")
    Single<ResponseBody> onGuessUlikeView(@QueryMap Map<String, String> requestParams);

}
