/*
 * Declares one Retrofit call that GETs the open-screen configuration, sending first_open as an int
 * query and returning an unstarted Call.
 */
package app.net.api;

import com.milera.community.bean.OpenScreenBean;
import com.milera.core.net.WrapResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OpenScreenApi {
    /**
     * 获取开屏配置
     */
    @GET("/v4.0.1/common/open-screen")
    Call<WrapResponse<OpenScreenBean>> fetchOpenScreen(
            @Query("first_open") int firstOpen);
}
