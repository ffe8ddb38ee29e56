/*
 * Retrofit declaration of the activity, fair and paid-album endpoints. Each method maps to one
 * relative HTTP path and returns an RxJava Single that emits the decoded body once or fails. The
 * paths have no leading slash, so Retrofit resolves them under the base URL given to its builder,
 * which ApiManager sets to ACTIVE_API_BASE_URL. Every call also takes query and header maps built
 * by the caller, which are added to the request as query parameters and headers.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetActive;
import com.milera.community.data.api.entity.net.NetAlbum;
import com.milera.community.data.api.entity.net.NetAlbumAd;
import com.milera.community.data.api.entity.net.NetComment2List;
import com.milera.community.data.api.entity.net.NetPage4;
import com.milera.community.data.api.entity.net.NetPage6;
import com.milera.community.data.api.entity.net.NetResponse;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ActiveApiInterface {

    /**
     * This and the next three list calls share one shape: no path arguments, any paging or filter
     * values carried in the query map, and a NetPage4 of NetActive returned.
     */
    @GET("special/app/speciallist.do")
    Single<NetPage4<NetActive>> getSpecialList(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/eventlist.do")
    Single<NetPage4<NetActive>> getEventList(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/main.do")
    Single<NetPage4<NetActive>> getMainList(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("special/app/fair.do")
    Single<NetPage4<NetActive>> getOfflineList(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    /**
     * Paging goes into the path rather than the query: pageNo 2 with pageSize 20 requests
     * activities/app/0!0!2!20.
     */
    @GET("activities/app/0!0!{pageNo}!{pageSize}")
    Single<NetPage4<NetActive>> getOnlineList(
            @Path("pageNo") int pageNo,
            @Path("pageSize") int pageSize,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    /**
     * Both payment calls take the order id as a path segment; this one yields a string map, and
     * the alipay call below yields a single string.
     */
    @GET("event/app/pay/wx/{orderId}.do")
    Single<NetResponse<Map<String, String>>> createAlbumOrderWxInfo(
            @Path("orderId") String orderId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/pay/alipay/{orderId}.do")
    Single<NetResponse<String>> createAlbumOrderAlipayInfo(
            @Path("orderId") String orderId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @POST("event/app/album/{albumId}/order.do")
    Single<NetResponse<String>> createAlbumOrder(
            @Path("albumId") int albumId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    /**
     * The Void type leaves no payload to read beyond the response wrapper.
     */
    @POST("event/app/album/{albumId}/comment.do")
    Single<NetResponse<Void>> createAlbumComment(
            @Path("albumId") int albumId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/album/{category}/getAlbumIdByCate.do")
    Single<NetResponse<NetAlbumAd>> getAlbumAd(
            @Path("category") int category,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/album/{albumId}.do")
    Single<NetResponse<NetAlbum>> getAlbum(
            @Path("albumId") int albumId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    /**
     * Needs two path ids, for example album 7 and comment 42 request
     * event/app/album/7/comment/more/42.do.
     */
    @GET("event/app/album/{albumId}/comment/more/{commentId}.do")
    Single<NetResponse<NetComment2List>> getAlbumComment(
            @Path("albumId") int albumId,
            @Path("commentId") int commentId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    /**
     * The all-albums and paid-albums lists return NetPage6 pages wrapped in NetResponse, unlike
     * the bare NetPage4 activity lists.
     */
    @GET("event/app/album.do")
    Single<NetResponse<NetPage6<NetAlbum>>> getAlbumList(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/myPaidAlbum.do")
    Single<NetResponse<NetPage6<NetAlbum>>> getAlbumListBuy(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/album/audio_url.do")
    Single<NetResponse<String>> getAlbumAudioPlayUrl(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @POST("event/app/album/{albumId}/subscribe.do")
    Single<NetResponse<Void>> subscribeAlbum(
            @Path("albumId") int albumId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    @GET("event/app/album/{albumId}/audio/{audioId}/desc.do")
    Single<NetResponse<List<Map<String, String>>>> getAlbumAudioDesc(
            @Path("albumId") int albumId,
            @Path("audioId") int audioId,
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

    /**
     * This path lives under event/ajaxapi rather than event/app, yet it still resolves against the
     * same base URL.
     */
    @GET("event/ajaxapi/qanda/list.do")
    Single<NetResponse<List<Map<String, String>>>> getHelpMoreList(
            @QueryMap Map<String, String> httpArgs,
            @HeaderMap Map<String, String> httpHeaders);

}
