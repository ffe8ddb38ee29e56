/*
 * Declares Retrofit HTTP endpoints for retouch products, orders, real-name checks and messaging
 * users. Methods returning Call are executed or enqueued by the caller. Methods taking a
 * Continuation and returning Object are Kotlin suspend functions that Retrofit completes with the
 * parsed response. Single payloads come wrapped in MtWrapResponse and lists in MtListResponse,
 * while Query and Field annotations map each argument onto the request by name.
 */
package app.net.api;

import com.im.imui.ui.bean.OldOrderBean;
import com.im.imui.ui.db.IMUserBean;
import com.renvozo.modularimframework.bean.UserBean;
import com.milera.community.bean.PayInfoBean;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.community.ui.mine.bean.RealNameResultEntity;
import com.milera.community.ui.mine.bean.SecretTokenEntity;
import com.milera.community.ui.mine.bean.ServiceConfigEntity;
import com.milera.community.ui.mine.bean.UidBean;
import com.milera.community.ui.search.bean.SearchDesignServiceWrapBean;
import com.milera.core.net.MtListResponse;
import com.milera.core.net.MtWrapResponse;

import java.util.Map;

import kotlin.coroutines.Continuation;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation at runtime from these annotations. Each GET sends its
 * arguments as URL query parameters, and each FormUrlEncoded POST sends its Field arguments as a
 * form body. The service list appears twice, as a Call and as a suspend function, on the same path
 * with the same parameters.
 */
public interface RetouchApi {

    /**
     * 根据uid和mtUid查询该用户是否有服务。
     */
    @GET("/v1/retouch/product/exists_product.json")
    Object checkProductExists(@Query("uid") int uid, @Query("mt_uid") String mtUid, Continuation<? super MtWrapResponse<ServiceConfigEntity>> continuation);

    /**
     * 查询服务列表。
     */
    @GET("/v1/retouch/product/get_list.json")
    Call<MtWrapResponse<MineServiceEntity>> getServiceList(@Query("uid") int uid,
                                                           @Query("mt_uid") String mtUid,
                                                           @Query("cursor") String cursor,
                                                           @Query("referer") int referer,
                                                           @Query("count") int pageSize);

    /**
     * 发货接口。
     */
    @FormUrlEncoded
    @POST("/v1/retouch/order/send_goods.json")
    Call<MtWrapResponse<OldOrderBean>> sendGoods(@Field("order_id") String order_id);


    /**
     * Posts the order id as form field order_id to the confirm-goods path and returns an
     * OldOrderBean wrapped the same way as sendGoods.
     */
    @FormUrlEncoded
    @POST("/v1/retouch/order/confirm_goods.json")
    Call<MtWrapResponse<OldOrderBean>> confirmGoods(@Field("order_id") String order_id);

    /**
     * 创建订单。
     */
    @FormUrlEncoded
    @POST("/v1/retouch/order/create.json")
    Call<MtWrapResponse<PayInfoBean>> createOrder(@FieldMap Map<String, String> params);

    /**
     * 当前用户实名验证结果
     */
    @GET("/v1/user/is_auth.json")
    Object checkRealName(Continuation<? super MtWrapResponse<RealNameResultEntity>> continuation);

    /**
     * 查询服务列表。
     */
    @GET("/v1/retouch/product/get_list.json")
    Object fetchServiceList(@Query("uid") int uid,
                            @Query("mt_uid") String mtUid,
                            @Query("cursor") String cursor,
                            @Query("referer") int referer,
                            @Query("count") int pageSize,
                            Continuation<? super MtWrapResponse<MineServiceEntity>> continuation);

    /**
     * 搜索服务
     */
    @GET("/v1/retouch/product/search/search_list.json")
    Object searchServices(@Query("count") int count,
                             @Query("keyword") String keyword,
                             @Query("cursor") String cursor,
                             @Query("categories") String categories,
                             Continuation<? super MtWrapResponse<SearchDesignServiceWrapBean>> continuation);


    /**
     * 通过uids批量获取用户信息。
     */
    @FormUrlEncoded
    @POST("/v1/message/conversations/user/fill.json")
    Call<MtListResponse<UserBean>> fillUsers(@Field("uids") String uids);

    /**
     * Fetches one user's conversation profile by uid, sent as a string rather than the int uid
     * used by the retouch endpoints.
     */
    @GET("/v1/message/conversations/user/show.json")
    Call<MtWrapResponse<IMUserBean>> getUserConversation(@Query("uid") String uid);


    /**
     * Suspend call with no parameters that returns a SecretTokenEntity from the download-token
     * path.
     */
    @GET("/v1/retouch/download_token.json")
    Object getDownloadToken(Continuation<? super MtWrapResponse<SecretTokenEntity>> continuation);

    /**
     * Suspend call returning a Boolean payload from the push-log-switch path.
     */
    @GET("/v1/retouch/push_log_switch.json")
    Object getPushLogSwitch(Continuation<? super MtWrapResponse<Boolean>> continuation);


    //服务删除
    @FormUrlEncoded
    @POST("/v1/retouch/product/destroy.json")
    Object destroyProduct(@Field("id") int id, Continuation<? super MtWrapResponse<Object>> continuation);
    //通过uid 批量查询mt_uid
    @GET("/v1/user/query_mt_uids.json")
    Call<MtListResponse<UidBean>> queryUids(@Query("uids") String uids);
    
}
