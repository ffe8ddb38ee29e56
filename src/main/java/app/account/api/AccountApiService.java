/*
 * Declares the Retrofit endpoints for account operations: logout, phone number change and
 * old-phone check, registration, code sending, several login flows and user info. Each method
 * takes a trailing Continuation, which is how a Kotlin suspend function appears from Java, so a
 * Java caller gets back either the result or a suspension marker typed as Object. Instances come
 * from RetrofitFactory.getService, which fixes the host, the timeouts, Gson conversion and whether
 * null(...) wrapped replies are unwrapped. Every path starts with a slash, so Retrofit resolves it
 * against the host root and ignores any path in the base URL.
 */
package app.account.api;

import account.model.UserInfo;

import kotlin.coroutines.Continuation;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AccountApiService {

    /**
     * Sends two tokens as separate headers; Retrofit leaves out a header whose value is null, so
     * either one may be absent from the request.
     */
    @GET("/v4.0.1/logout")
    Object logout(
            @Header("authorization") String authorization,
            @Header("MT_TOKEN") String webviewToken,
            Continuation<? super ApiResult<Object>> continuation
    );

    /**
     * Form-encoded: each map entry becomes one field, and Retrofit rejects a null key or value in
     * the map.
     */
    @POST("/app/update_phonenum.do")
    @FormUrlEncoded
    Object updatePhoneNum(
            @Header("authorization") String authorization,
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    @POST("/app/checkOldphone.do")
    @FormUrlEncoded
    Object checkOldPhone(
            @Header("authorization") String authorization,
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    /**
     * Unlike the form posts, the map is serialized as a JSON object body by the Gson converter the
     * factory installs.
     */
    @POST("/v4.0.1/register")
    Object register(
            @Header("authorization") String authorization,
            @Body Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    @POST("/login_jsonp_active.do")
    @FormUrlEncoded
    Object loginJsonpActive(
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    @POST("/phoneSendcodeNew.do")
    @FormUrlEncoded
    Object phoneSendCode(
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    @POST("/app/getAppLogin.do")
    @FormUrlEncoded
    Object getAppLogin(
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    @POST("/thirdLogin_api.do")
    @FormUrlEncoded
    Object thirdLogin(
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );

    /**
     * 获取用户信息。
     */
    @GET("/v4.0.1/user/info")
    Object getUserInfo(
            @Header("authorization") String authorization,
            Continuation<? super ApiResult<UserInfo>> continuation
    );

    @POST("/login_jsonp_phonecode.do")
    @FormUrlEncoded
    Object loginJsonpPhoneCode(
            @FieldMap Map<String, String> params,
            Continuation<? super ApiResult<Object>> continuation
    );
}
