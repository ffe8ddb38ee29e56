/*
 * Declares the account endpoints as Retrofit form POSTs. Each method sends its parameters as a
 * url-encoded form body built from one map, adds the headers from another, and returns an RxJava
 * Single of a network entity. The paths begin with a slash, so Retrofit resolves them against the
 * host root of the base URL and ignores any path the base URL has. Many updates, code and binding
 * calls share NetSimpleInfo as their result, while sign-in, sign-up, session, user info, country
 * codes, existence checks and password reset each have their own type.
 */
package com.milera.community.data.api;

import com.milera.community.data.api.entity.net.NetCountryCode;
import com.milera.community.data.api.entity.net.NetPassportBindPhone;
import com.milera.community.data.api.entity.net.NetPassportCheckExistsResult;
import com.milera.community.data.api.entity.net.NetPassportUserInfo;
import com.milera.community.data.api.entity.net.NetPassportUserSession;
import com.milera.community.data.api.entity.net.NetResetPasswordInfo;
import com.milera.community.data.api.entity.net.NetSignInInfo;
import com.milera.community.data.api.entity.net.NetSignUpInfo;
import com.milera.community.data.api.entity.net.NetSimpleInfo;
import com.milera.community.data.api.entity.net.NetThirdSignInInfo;
import com.milera.community.data.api.entity.net.NetUserRegisterStatusInfo;

import io.reactivex.Single;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface PassportApiInterface {

    /**
     * 登录接口
     */
    @FormUrlEncoded
    @POST("/login_jsonp_active.do")
    Single<NetSignInInfo> signIn(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //发送手机验证码
    @FormUrlEncoded
    @POST("/phoneSendcodeNew.do")
    Single<NetSimpleInfo> requestSmsCode(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    /**
     * Sign-in with an SMS code returns the same NetSignInInfo as password sign-in, so callers can
     * handle both results the same way.
     */
    @FormUrlEncoded
    @POST("/login_jsonp_phonecode.do")
    Single<NetSignInInfo> signInWithSmscode(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //获取用户注册情况
    @FormUrlEncoded
    @POST("/get_user_reg_jsonp.do")
    Single<NetUserRegisterStatusInfo> getUserRegisterStatus(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //注册
    @FormUrlEncoded
    @POST("/reg_api.do")
    Single<NetSignUpInfo> signUp(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //获取用户session
    @FormUrlEncoded
    @POST("/getUserSession_api.do")
    Single<NetPassportUserSession> getUserSession(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //获取个人信息
    @FormUrlEncoded
    @POST("/app/getUserInfo.do")
    Single<NetPassportUserInfo> getUserInfo(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //获取国家代码
    @FormUrlEncoded
    @POST("/getCountryPhoneCodes.do")
    Single<NetCountryCode> getCountryCode(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //修改手机号
    @FormUrlEncoded
    @POST("/app/update_phonenum.do")
    Single<NetSimpleInfo> updatePhone(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //修改用户名第二种方式
    @FormUrlEncoded
    @POST("/app/update_username.do")
    Single<NetSimpleInfo> updateUsername2(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //修改用户名
    @FormUrlEncoded
    @POST("/updateUnameFirst_api.do")
    Single<NetPassportBindPhone> updateUsername(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //修改/设置邮箱
    @FormUrlEncoded
    @POST("/app/updateEmail.do")
    Single<NetSimpleInfo> updateEmail(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //重发验证邮件
    @FormUrlEncoded
    @POST("/app/resendEmail.do")
    Single<NetSimpleInfo> resendEmail(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //检查用户名，手机号
    @FormUrlEncoded
    @POST("/exists.do")
    Single<NetPassportCheckExistsResult> checkExists(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //绑定手机号
    @FormUrlEncoded
    @POST("/updatePhoneFirst_api.do")
    Single<NetPassportBindPhone> bindPhone(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //修改密码
    @FormUrlEncoded
    @POST("/app/updatePwd.do")
    Single<NetSimpleInfo> updatePwd(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //重置密码
    @FormUrlEncoded
    @POST("/changePwd_api.do")
    Single<NetResetPasswordInfo> resetPassword(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //三方登录
    @FormUrlEncoded
    @POST("/thirdLogin_api.do")
    Single<NetThirdSignInInfo> thirdSignIn(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //三方账号绑定
    @FormUrlEncoded
    @POST("/thirdBind_api.do")
    Single<NetSimpleInfo> thirdBind(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //三方账号解绑
    @FormUrlEncoded
    @POST("/thirdUnbind_api.do")
    Single<NetSimpleInfo> thirdUnbind(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

    //手机号验证
    @FormUrlEncoded
    @POST("/getpassword_api.do")
    Single<NetSimpleInfo> validateSmsCode(@FieldMap Map<String, String> requestParams, @HeaderMap Map<String, String> headers);

}
