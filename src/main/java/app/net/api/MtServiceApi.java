package app.net.api;

import com.im.imui.ui.bean.OldOrderBean;
import com.im.imui.ui.db.IMUserBean;
import com.milera.community.ui.mine.bean.MineServiceEntity;
import com.milera.core.net.MtListResponse;
import com.milera.core.net.MtWrapResponse;
import com.renvozo.modularimframework.bean.UserBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * User, product and order calls of the IM pages.
 */
public interface MtServiceApi {
  @GET("/v4.0.1/im/user")
  Call<MtWrapResponse<IMUserBean>> getUserById(@Query("uid") String uid);

  @GET("/v4.0.1/im/users")
  Call<MtListResponse<UserBean>> getUserList(@Query("uids") String uids);

  @GET("/v4.0.1/im/products")
  Call<MtWrapResponse<MineServiceEntity>> getProducts(@Query("type") int type, @Query("uid") String uid,
                                                      @Query("cursor") String cursor, @Query("page") int page,
                                                      @Query("count") int count);

  @POST("/v4.0.1/im/order/confirm-delivery")
  Call<MtWrapResponse<OldOrderBean>> confirmDelivery(@Query("order_id") String orderId);

  @POST("/v4.0.1/im/order/confirm-receipt")
  Call<MtWrapResponse<OldOrderBean>> confirmReceipt(@Query("order_id") String orderId);
}
