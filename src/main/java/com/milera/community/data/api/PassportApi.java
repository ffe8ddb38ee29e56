/*
 * Builds and sends the app's passport account requests and turns each raw reply into a
 * TrustedResponse. The requests cover password, SMS and third-party sign-in, sign-up, password
 * reset, email, password, phone and username changes, third-party bind and unbind, user info,
 * session and country codes. Each public method fills a key-parameter map seeded by
 * createBaseKeyParams and merges it into the base string parameters with buildAndSetKeyParams. It
 * then calls one PassportApiInterface method with default or token-bearing headers and maps the
 * Net reply through a NetResponse, where code 0 marks success. The sign-in methods add a step that
 * stores the returned cookie through CookiesHelper. Several account-change calls send the reply
 * code to ForceLogoutInterceptor, and email changes refresh the session through SessionManager.
 */
package com.milera.community.data.api;

import android.text.TextUtils;

import com.milera.community.data.ForceLogoutInterceptor;
import com.milera.community.data.api.entity.net.NetCountryCode;
import com.milera.community.data.api.entity.net.NetCountryCodeItem;
import com.milera.community.data.api.entity.net.NetPassportBindPhone;
import com.milera.community.data.api.entity.net.NetPassportCheckExistsResult;
import com.milera.community.data.api.entity.net.NetPassportUserInfo;
import com.milera.community.data.api.entity.net.NetPassportUserSession;
import com.milera.community.data.api.entity.net.NetResetPasswordInfo;
import com.milera.community.data.api.entity.net.NetResponse;
import com.milera.community.data.api.entity.net.NetSignInInfo;
import com.milera.community.data.api.entity.net.NetSignUpInfo;
import com.milera.community.data.api.entity.net.NetSimpleInfo;
import com.milera.community.data.api.entity.net.NetThirdSignInInfo;
import com.milera.community.data.api.entity.net.NetUserRegisterStatusInfo;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportBindPhone;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedPassportUserInfo;
import com.milera.community.data.api.entity.trusted.TrustedPassportUserSession;
import com.milera.community.data.api.entity.trusted.TrustedResetPasswordInfo;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSignUpInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedThirdSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedUserThirdBindInfo;
import com.milera.community.lang.Converter;
import com.milera.community.lang.CookiesHelper;
import com.milera.community.manager.SessionManager;
import com.milera.inkstone.thread.Threads;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Every public method returns a Single built on mApiInterface. The only field is final, so the
 * class keeps no changing state of its own. Its side effects sit inside the stream steps: cookie
 * storage, forced-logout checks and the session refresh.
 */
public class PassportApi extends BaseApi {

    /**
     * Request interface given at construction. Each public method calls exactly one of its
     * methods, and the field is never reassigned.
     */
    private final PassportApiInterface mApiInterface;

    /**
     * Package-private, so instances come from code in com.milera.community.data.api. The interface
     * is stored as passed, with no null check.
     */
    PassportApi(PassportApiInterface apiInterface) {
        mApiInterface = apiInterface;
    }

    /**
     * Password sign-in. The phone argument is sent under the key username. A non-empty thirdId
     * also sends thirdId and siteId so a third-party identity goes along with the sign-in;
     * otherwise siteId is dropped. A successful reply has its cookie stored before the subscriber
     * receives it.
     */
    public Single<TrustedResponse<TrustedSignInInfo>> signIn(String phone,
                                                             String password,
                                                             String thirdId,
                                                             int siteId) {
        // Starts from the shared base key parameters. It then adds the app id and the service and
        // appLogin values, which the password and SMS sign-ins both send and thirdSignIn does not.
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("service", "https://www.community.example");
        keyParams.put("appLogin", "https://www.community.example/tologin.do");
        keyParams.put("username", phone);
        keyParams.put("password", password);
        // TextUtils.isEmpty treats null and "" alike, so both skip the pair. For example, thirdId
        // "abc" with siteId 3 adds thirdId=abc and siteId=3. A null thirdId leaves siteId out even
        // when siteId is non-zero.
        if (!TextUtils.isEmpty(thirdId)) {
            keyParams.put("thirdId", thirdId);
            keyParams.put("siteId", siteId);
        }

        // All key parameters are put before this call, because params is built from keyParams here
        // and keyParams is not touched afterwards.
        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        // Two maps follow the request. The first builds the response and sets the code; the second
        // reads that code to decide on the cookie, so their order must stay as is.
        return mApiInterface
                .signIn(params, createBaseHeaders())
                .map(new Function<NetSignInInfo, TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSignInInfo> apply(@NonNull
                                                                    NetSignInInfo netSignInInfo) throws Exception {
                        // The sign-in reply carries a success flag and a message rather than a
                        // numeric code, so a NetResponse is assembled by hand. Its data is the
                        // converted info, its code is derived from data.result, and its msg comes
                        // from data.msg.
                        NetResponse<TrustedSignInInfo> netResponse =
                                new NetResponse<>();
                        netResponse.data = netSignInInfo.toTrustedSignInInfo();
                        // Maps the flag onto the code rule used across this class: result true
                        // gives 0 and false gives -1. The cookie step below tests for code 0.
                        if (netResponse.data.result) {
                            netResponse.code = 0;
                        } else {
                            netResponse.code = -1;
                        }
                        // The message comes from the converted data, so a failed sign-in still
                        // carries the server's text.
                        netResponse.msg = netResponse.data.msg;
                        // The data was already converted by toTrustedSignInInfo, so the Converter
                        // handed to toTrustedResponse just returns its input. The same identity
                        // converter appears in most methods below.
                        return netResponse.toTrustedResponse(new Converter<TrustedSignInInfo, TrustedSignInInfo>() {
                            @Override
                            public TrustedSignInInfo convert(TrustedSignInInfo source) {
                                return source;
                            }
                        });
                    }
                })
                .map(new Function<TrustedResponse<TrustedSignInInfo>, TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSignInInfo> apply(@NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                        // Runs only when the code is 0 and userId is above 0. A reply with result
                        // true but userId 0 therefore passes through without touching cookies. The
                        // response object is returned unchanged in every case.
                        if (response.code == 0 && response.data.userId > 0) {
                            // 登录成功
                            if (!TextUtils.isEmpty(response.data.SERVER_COOKIE_V1)) {
                                // Stores the cookie string through CookiesHelper. This happens
                                // inside the map, on whatever thread delivers the reply, before
                                // the subscriber sees the success.
                                CookiesHelper.addPassportServerCookieV1(response.data.SERVER_COOKIE_V1);
                            } else {
                                Timber.e("sign in success, but cookie not found");
                                // A missing cookie is only reported. It is logged, and an
                                // IllegalAccessError is created solely to print its stack trace
                                // and is never thrown, so the subscriber still receives a success
                                // response.
                                new IllegalAccessError("SERVER_COOKIE_V1 not found").printStackTrace();
                            }
                        }
                        return response;
                    }
                });
    }

    /**
     * Sign-in with an SMS code. It sends the same fixed values as signIn, but phonenum and code
     * replace username and password, and there are no third-party fields. The reply goes through
     * the same result-to-code mapping and cookie step.
     */
    public Single<TrustedResponse<TrustedSignInInfo>> signInWithSmscode(String phone,
                                                                        String smscode) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("service", "https://www.community.example");
        keyParams.put("appLogin", "https://www.community.example/tologin.do");
        keyParams.put("phonenum", phone);
        keyParams.put("code", smscode);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .signInWithSmscode(params, createBaseHeaders())
                .map(new Function<NetSignInInfo, TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSignInInfo> apply(@NonNull
                                                                    NetSignInInfo netSignInInfo) throws Exception {
                        NetResponse<TrustedSignInInfo> netResponse =
                                new NetResponse<>();
                        netResponse.data = netSignInInfo.toTrustedSignInInfo();
                        // result true gives 0 and anything else gives -1. For example, a rejected
                        // code yields -1, with data.msg carried as the message.
                        if (netResponse.data.result) {
                            netResponse.code = 0;
                        } else {
                            netResponse.code = -1;
                        }
                        netResponse.msg = netResponse.data.msg;
                        return netResponse.toTrustedResponse(new Converter<TrustedSignInInfo, TrustedSignInInfo>() {
                            @Override
                            public TrustedSignInInfo convert(TrustedSignInInfo source) {
                                return source;
                            }
                        });
                    }
                })
                .map(new Function<TrustedResponse<TrustedSignInInfo>, TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSignInInfo> apply(@NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                        // Same cookie rule as password sign-in. A successful SMS sign-in without
                        // SERVER_COOKIE_V1 is still delivered as a success once the error is
                        // logged.
                        if (response.code == 0 && response.data.userId > 0) {
                            // 登录成功
                            if (!TextUtils.isEmpty(response.data.SERVER_COOKIE_V1)) {
                                CookiesHelper.addPassportServerCookieV1(response.data.SERVER_COOKIE_V1);
                            } else {
                                Timber.e("sign in success, but cookie not found");
                                new IllegalAccessError("SERVER_COOKIE_V1 not found").printStackTrace();
                            }
                        }
                        return response;
                    }
                });

    }

    /**
     * Sign-in with a third-party identity. siteId and tokenExpireIn are always sent whatever their
     * values, unlike signIn, where siteId depends on thirdId. No service or appLogin values are
     * included. A successful reply with a positive userId has its cookie stored.
     */
    public Single<TrustedResponse<TrustedThirdSignInInfo>> thirdSignIn(String thirdId,
                                                                       String openId,
                                                                       int siteId,
                                                                       String tokenExpireIn) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("thirdId", thirdId);
        keyParams.put("openId", openId);
        keyParams.put("siteId", siteId);
        // tokenExpireIn is sent as the string given; its format is not checked here.
        keyParams.put("tokenExpireIn", tokenExpireIn);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .thirdSignIn(params, createBaseHeaders())
                .map(new Function<NetThirdSignInInfo, TrustedResponse<TrustedThirdSignInInfo>>() {
                    @Override
                    public TrustedResponse<TrustedThirdSignInInfo> apply(@NonNull
                                                                         NetThirdSignInInfo netThirdSignInInfo) throws Exception {

                        NetResponse<TrustedThirdSignInInfo> response = new NetResponse<>();
                        // The converted info supplies result and msg, which the first map reads.
                        // It also supplies userId and SERVER_COOKIE_V1, which the second map
                        // reads.
                        response.data = netThirdSignInInfo.toTrustedThirdSignInInfo();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedThirdSignInInfo, TrustedThirdSignInInfo>() {
                            @Override
                            public TrustedThirdSignInInfo convert(TrustedThirdSignInInfo source) {
                                return source;
                            }
                        });
                    }
                })
                .map(new Function<TrustedResponse<TrustedThirdSignInInfo>, TrustedResponse<TrustedThirdSignInInfo>>() {
                    @Override
                    public TrustedResponse<TrustedThirdSignInInfo> apply(@NonNull TrustedResponse<TrustedThirdSignInInfo> response) throws Exception {
                        // Same rule as the other sign-ins, code 0 and userId above 0; only the log
                        // text differs.
                        if (response.code == 0 && response.data.userId > 0) {
                            // 登录成功
                            if (!TextUtils.isEmpty(response.data.SERVER_COOKIE_V1)) {
                                CookiesHelper.addPassportServerCookieV1(response.data.SERVER_COOKIE_V1);
                            } else {
                                Timber.e("third sign in success, but cookie not found");
                                new IllegalAccessError("SERVER_COOKIE_V1 not found").printStackTrace();
                            }
                        }
                        return response;
                    }
                });
    }

    /**
     * Account registration. Sends name, password and the SMS code under phoneCode. A positive
     * thirdUserId adds userId and third=1, and thirdId is tested on its own, so either, both or
     * neither can appear. No cookie is stored here, unlike the sign-in methods.
     */
    public Single<TrustedResponse<TrustedSignUpInfo>> signUp(String name,
                                                             String username,
                                                             String pwd,
                                                             String smsCode,
                                                             int thirdUserId,
                                                             String thirdId) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("name", name);
        keyParams.put("password", pwd);
        keyParams.put("phoneCode", smsCode);

        // Zero or a negative value means no linked account. For example, 42 adds userId=42 and
        // third=1, while 0 adds neither.
        if (thirdUserId > 0) {
            keyParams.put("userId", thirdUserId);
            keyParams.put("third", "1");
        }

        // Independent of thirdUserId: a non-empty thirdId is sent even when thirdUserId is 0.
        if (!TextUtils.isEmpty(thirdId)) {
            keyParams.put("thirdId", thirdId);
        }

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .signUp(params, createBaseHeaders())
                .map(new Function<NetSignUpInfo, TrustedResponse<TrustedSignUpInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSignUpInfo> apply(@NonNull
                                                                    NetSignUpInfo signUpInfo) throws Exception {
                        NetResponse<TrustedSignUpInfo> response = new NetResponse<>();
                        response.data = signUpInfo.toTrustedSignUpInfo();
                        // result true gives 0 and false gives -1, with msg taken from data.msg in
                        // both cases.
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSignUpInfo, TrustedSignUpInfo>() {
                            @Override
                            public TrustedSignUpInfo convert(TrustedSignUpInfo source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Sets a new password for the account named by name, proven by the SMS code. The reply is
     * mapped like sign-up, with no cookie or session side effects.
     */
    public Single<TrustedResponse<TrustedResetPasswordInfo>> resetPassword(String name,
                                                                           String newPwd,
                                                                           String smsCode) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("name", name);
        keyParams.put("password", newPwd);
        keyParams.put("phoneCode", smsCode);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .resetPassword(params, createBaseHeaders())
                .map(new Function<NetResetPasswordInfo, TrustedResponse<TrustedResetPasswordInfo>>() {
                    @Override
                    public TrustedResponse<TrustedResetPasswordInfo> apply(@NonNull
                                                                           NetResetPasswordInfo resetPasswordInfo) throws Exception {
                        NetResponse<TrustedResetPasswordInfo> response = new NetResponse<>();
                        response.data = resetPasswordInfo.toTrustedResetPasswordInfo();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedResetPasswordInfo, TrustedResetPasswordInfo>() {
                            @Override
                            public TrustedResetPasswordInfo convert(TrustedResetPasswordInfo source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Asks whether an account identifier exists, with param passed through as given. The answer
     * lives in the returned data, not in the code.
     */
    public Single<TrustedResponse<TrustedPassportCheckExistsResult>> checkExists(String param) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("param", param);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .checkExists(params, createBaseHeaders())
                .map(new Function<NetPassportCheckExistsResult, TrustedResponse<TrustedPassportCheckExistsResult>>() {
                    @Override
                    public TrustedResponse<TrustedPassportCheckExistsResult> apply(@NonNull
                                                                                   NetPassportCheckExistsResult netPassportCheckExistsResult) throws Exception {
                        NetResponse<TrustedPassportCheckExistsResult> response = new NetResponse<>();
                        response.data = netPassportCheckExistsResult.toTrustedPassportCheckExistsResult();
                        //不应检测boolean值
                        response.code = 0;
                        // Because the code is fixed at 0, any reply that parses counts as a
                        // successful call, and callers must read the data to learn the answer. The
                        // message comes from data.info, not from a msg field.
                        response.msg = response.data.info;
                        return response.toTrustedResponse(new Converter<TrustedPassportCheckExistsResult, TrustedPassportCheckExistsResult>() {
                            @Override
                            public TrustedPassportCheckExistsResult convert(TrustedPassportCheckExistsResult source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Fetches the signed-in user's profile. This reply carries a numeric code as well as a result
     * flag, and that code goes through the forced-logout check before the mapping.
     */
    public Single<TrustedResponse<TrustedPassportUserInfo>> getUserInfo() {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .getUserInfo(params, createBaseHeaders())
                .doOnSuccess(new Consumer<NetPassportUserInfo>() {
                    @Override
                    public void accept(NetPassportUserInfo netPassportUserInfo) throws Exception {
                        // Copied into a local so the anonymous Runnable below can capture it; Java
                        // allows only effectively final locals in inner classes.
                        int errorCode = netPassportUserInfo.code;
                        // Rewrites the raw message in place from the code. Because this
                        // doOnSuccess comes before map, the rewritten text is what map copies into
                        // the response.
                        netPassportUserInfo.msg =
                                ForceLogoutInterceptor.transformErrorMsg(errorCode, netPassportUserInfo.msg);
                        // The logout check is handed to Threads.postUi rather than run inline. The
                        // stream goes on to map the reply whatever the code, since this callback
                        // never throws on its own.
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(errorCode);
                            }
                        });
                    }
                })
                .map(new Function<NetPassportUserInfo, TrustedResponse<TrustedPassportUserInfo>>() {
                    @Override
                    public TrustedResponse<TrustedPassportUserInfo> apply(NetPassportUserInfo netPassportUserInfo) throws Exception {
                        NetResponse<TrustedPassportUserInfo> response = new NetResponse<>();
                        response.data = netPassportUserInfo.toTrustedPassportUserInfo();
                        // A non-zero server code wins outright, and the result flag decides only
                        // when the code is 0. For example, code 0 with result false gives -1, code
                        // 0 with result true gives 0, and code 5 gives 5 either way.
                        if (netPassportUserInfo.code != 0) {
                            response.code = netPassportUserInfo.code;
                        } else {
                            if (netPassportUserInfo.result) {
                                response.code = 0;
                            } else {
                                response.code = -1;
                            }
                        }
                        // The message is read from the raw reply, so it is the text already passed
                        // through transformErrorMsg above.
                        response.msg = netPassportUserInfo.msg;
                        return response.toTrustedResponse(new Converter<TrustedPassportUserInfo, TrustedPassportUserInfo>() {
                            @Override
                            public TrustedPassportUserInfo convert(TrustedPassportUserInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * Changes the account email. Uses the same code rules and forced-logout step as getUserInfo,
     * and on success also marks the session as modified.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> updateEmail(String email) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("email", email);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .updateEmail(params, createBaseHeaders())
                .doOnSuccess(new Consumer<NetSimpleInfo>() {
                    @Override
                    public void accept(NetSimpleInfo netSimpleInfo) throws Exception {
                        int errorCode = netSimpleInfo.code;
                        netSimpleInfo.msg =
                                ForceLogoutInterceptor.transformErrorMsg(errorCode, netSimpleInfo.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(errorCode);
                            }
                        });
                    }
                })
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (netSimpleInfo.code != 0) {
                            response.code = netSimpleInfo.code;
                        } else {
                            if (netSimpleInfo.result) {
                                response.code = 0;
                            } else {
                                response.code = -1;
                            }
                        }
                        // Unlike getUserInfo, the message here is taken from the converted data,
                        // not from the raw reply.
                        response.msg = response.data.msg;

                        // Only a final code of 0 refreshes the session's last-modify mark through
                        // SessionManager, with argument false. A rejected update leaves the
                        // session alone.
                        if (response.code == 0) {
                            SessionManager.getInstance().refreshSessionLastModify(false);
                        }
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * Requests the verification email again. It sends only the app id and uses the same code
     * mapping, forced-logout step and session refresh as updateEmail.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> resendEmail() {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .resendEmail(params, createBaseHeaders())
                .doOnSuccess(new Consumer<NetSimpleInfo>() {
                    @Override
                    public void accept(NetSimpleInfo netSimpleInfo) throws Exception {
                        int errorCode = netSimpleInfo.code;
                        netSimpleInfo.msg =
                                ForceLogoutInterceptor.transformErrorMsg(errorCode, netSimpleInfo.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(errorCode);
                            }
                        });
                    }
                })
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (netSimpleInfo.code != 0) {
                            response.code = netSimpleInfo.code;
                        } else {
                            if (netSimpleInfo.result) {
                                response.code = 0;
                            } else {
                                response.code = -1;
                            }
                        }
                        response.msg = response.data.msg;

                        // Success refreshes the session mark here too, so a resend is treated like
                        // an email update.
                        if (response.code == 0) {
                            SessionManager.getInstance().refreshSessionLastModify(false);
                        }
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * Changes the password given the old one. Uses the same code checks and forced-logout handling
     * as updateEmail but does not refresh the session on success.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> updatePwd(String oldPwd, String newPwd) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("oldpwd", oldPwd);
        keyParams.put("password", newPwd);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .updatePwd(params, createBaseHeaders())
                .doOnSuccess(new Consumer<NetSimpleInfo>() {
                    @Override
                    public void accept(NetSimpleInfo netSimpleInfo) throws Exception {
                        int errorCode = netSimpleInfo.code;
                        netSimpleInfo.msg =
                                ForceLogoutInterceptor.transformErrorMsg(errorCode, netSimpleInfo.msg);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(errorCode);
                            }
                        });
                    }
                })
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (netSimpleInfo.code != 0) {
                            response.code = netSimpleInfo.code;
                        } else {
                            if (netSimpleInfo.result) {
                                response.code = 0;
                            } else {
                                response.code = -1;
                            }
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * 请求短信验证码
     *
     * @param countryCode 区号
     * @param phoneNum    手机号
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> requestSmsCode(String countryCode, String phoneNum) {
        // Only phoneNum and countryCode are added. The reply is mapped from the result flag alone:
        // no server code is read and there is no forced-logout step.
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("phoneNum", phoneNum);
        keyParams.put("countryCode", countryCode);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .requestSmsCode(params, createBaseHeaders())
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        // result true gives 0 and false gives -1. For example, a refused send
                        // yields -1 with data.msg as the message.
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Links a third-party identity to an account using the token-bearing headers. A failure keeps
     * the server's own code from the data instead of -1. The forced-logout check runs after
     * mapping, on the finished TrustedResponse.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> thirdBind(String thirdId, int siteId, int uid, String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        // uid is put only when positive. Otherwise any uid already placed by createBaseKeyParams
        // stays as it was.
        if (uid > 0) {
            keyParams.put("uid", uid);
        }
        keyParams.put("thirdId", thirdId);
        keyParams.put("siteId", siteId);
        // Must come after the conditional put. userId gets whatever uid holds at this point: the
        // positive argument, the base value, or null from Map.get when there is no uid entry.
        keyParams.put("userId", keyParams.get("uid"));

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        // createBaseHeaders(token) is the overload that carries the caller's token; methods
        // without a token parameter use the no-argument form.
        return mApiInterface
                .thirdBind(params, createBaseHeaders(token))
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            // A failure does not collapse to -1: the converted data's code is
                            // kept, so data.code 7 with result false gives 7. A false result whose
                            // data.code is 0 leaves the code at 0.
                            response.code = response.data.code;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse)
                            throws Exception {
                        // This doOnSuccess comes after map, so it sees the final code (0 on
                        // success, the data's code on failure). It rewrites
                        // TrustedResponse.message rather than a raw msg field.
                        int errorCode = trustedSimpleInfoTrustedResponse.code;
                        trustedSimpleInfoTrustedResponse.message =
                                ForceLogoutInterceptor.transformErrorMsg(errorCode, trustedSimpleInfoTrustedResponse.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(errorCode);
                            }
                        });
                    }
                });
    }

    /**
     * Removes the third-party link for siteId. Parameter and reply handling mirror thirdBind,
     * except that no thirdId is sent.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> thirdUnbind(int siteId, int uid, String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        if (uid > 0) {
            keyParams.put("uid", uid);
        }
        keyParams.put("siteId", siteId);
        // Same uid-to-userId copy as thirdBind, placed after the conditional put so a positive
        // argument is the value copied.
        keyParams.put("userId", keyParams.get("uid"));

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .thirdUnbind(params, createBaseHeaders(token))
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = response.data.code;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                })
                .doOnSuccess(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse)
                            throws Exception {
                        // Forced-logout check on the mapped code, as in thirdBind.
                        int errorCode = trustedSimpleInfoTrustedResponse.code;
                        trustedSimpleInfoTrustedResponse.message =
                                ForceLogoutInterceptor.transformErrorMsg(errorCode, trustedSimpleInfoTrustedResponse.message);
                        Threads.postUi(new Runnable() {
                            @Override
                            public void run() {
                                ForceLogoutInterceptor.forceLogoutForApiCode(errorCode);
                            }
                        });
                    }
                });
    }

    /**
     * Reads which third-party links the account has, through the interface's getUserRegisterStatus
     * request with token headers. The answer is carried in the converted data.
     */
    public Single<TrustedResponse<TrustedUserThirdBindInfo>> getUserThirdBindInfo(int uid, String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        if (uid > 0) {
            keyParams.put("uid", uid);
        }
        // userId copies uid after the conditional put, as in thirdBind, and is null when no uid
        // entry exists.
        keyParams.put("userId", keyParams.get("uid"));

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .getUserRegisterStatus(params, createBaseHeaders(token))
                .map(new Function<NetUserRegisterStatusInfo, TrustedResponse<TrustedUserThirdBindInfo>>() {
                    @Override
                    public TrustedResponse<TrustedUserThirdBindInfo> apply(@NonNull
                                                                           NetUserRegisterStatusInfo netUserRegisterStatusInfo) throws Exception {
                        NetResponse<TrustedUserThirdBindInfo> response = new NetResponse<>();
                        response.data = netUserRegisterStatusInfo.toTrustedUserThirdBindInfo();
                        // Because the code is fixed at 0, callers that test the code see every
                        // parsed reply as a success. No forced-logout step runs here.
                        response.code = 0;
                        // 假的返回数据，没有code结果、msg错误描述
                        // 真正有用的是data，里面保存了是否绑定
                        response.msg = null;
                        return response.toTrustedResponse(new Converter<TrustedUserThirdBindInfo, TrustedUserThirdBindInfo>() {
                            @Override
                            public TrustedUserThirdBindInfo convert(TrustedUserThirdBindInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * Checks an SMS code sent for name. result true gives code 0 and false gives -1, and the
     * message comes from data.msg.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> validateSmsCode(String name, String code) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("name", name);
        keyParams.put("phoneCode", code);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .validateSmsCode(params, createBaseHeaders())
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Sends the app id and name only, with no code, and maps the reply by its result flag into 0
     * or -1 with data.msg as the message.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> sendRestPasswordEmail(String name) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("name", name);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .validateSmsCode(params, createBaseHeaders())
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Fetches the current session record; success is result true, giving code 0, and anything else
     * gives -1.
     */
    public Single<TrustedResponse<TrustedPassportUserSession>> getUserSession() {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        // No uid is put in this method, so userId copies only what createBaseKeyParams stored
        // under uid, or null when there is none.
        keyParams.put("userId", keyParams.get("uid"));

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .getUserSession(params, createBaseHeaders())
                .map(new Function<NetPassportUserSession, TrustedResponse<TrustedPassportUserSession>>() {
                    @Override
                    public TrustedResponse<TrustedPassportUserSession> apply(@NonNull
                                                                             NetPassportUserSession netPassportUserSession) throws Exception {
                        NetResponse<TrustedPassportUserSession> response = new NetResponse<>();
                        response.data = netPassportUserSession.toTrustedPassportUserSession();
                        if (response.data.result) {
                            response.code = 0;
                        } else {
                            response.code = -1;
                        }
                        response.msg = response.data.msg;
                        return response.toTrustedResponse(new Converter<TrustedPassportUserSession, TrustedPassportUserSession>() {
                            @Override
                            public TrustedPassportUserSession convert(TrustedPassportUserSession source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Loads the list of country calling codes. The raw items are converted one by one into
     * TrustedCountryCodeItem inside the response conversion.
     */
    public Single<TrustedResponse<List<TrustedCountryCodeItem>>> getCountryCode() {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("userId", keyParams.get("uid"));

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .getCountryCode(params, createBaseHeaders())
                .map(new Function<NetCountryCode, TrustedResponse<List<TrustedCountryCodeItem>>>() {
                    @Override
                    public TrustedResponse<List<TrustedCountryCodeItem>> apply(@NonNull
                                                                               NetCountryCode netCountryCode) throws Exception {
                        // This NetResponse is typed on the raw item list. Conversion therefore
                        // happens in the Converter below, not before it as in the other methods.
                        NetResponse<List<NetCountryCodeItem>> response = new NetResponse<>();
                        response.data = netCountryCode.data;
                        // Success needs a true result, a non-null list and at least one item. For
                        // example, result true with an empty list gives -1, and so does a null
                        // list.
                        if (netCountryCode.result && netCountryCode.data != null && !netCountryCode.data.isEmpty()) {
                            response.code = 0;
                            // Both branches use error_code as the message, so the message does not
                            // depend on the outcome.
                            response.msg = netCountryCode.error_code;
                        } else {
                            response.code = -1;
                            response.msg = netCountryCode.error_code;
                        }
                        return response.toTrustedResponse(
                                new Converter<List<NetCountryCodeItem>, List<TrustedCountryCodeItem>>() {
                                    @Override
                                    public List<TrustedCountryCodeItem> convert(List<NetCountryCodeItem> source) {
                                        // The list is presized to the source size, and each item
                                        // is converted in order, so 3 raw items yield 3 converted
                                        // items in the same positions.
                                        List<TrustedCountryCodeItem> items = new ArrayList<>(source.size());
                                        for (NetCountryCodeItem item : source) {
                                            items.add(item.toTrustedCountryCodeItem());
                                        }
                                        return items;
                                    }
                                }
                        );
                    }
                });

    }

    /**
     * Binds a phone number to userId using the SMS code and country code, sending a password only
     * when one is given. Success needs a true result and a positive userId in the converted data.
     */
    public Single<TrustedResponse<TrustedPassportBindPhone>> bindPhone(String phoneCode,
                                                                       String phoneNum,
                                                                       String countryCode,
                                                                       int userId,
                                                                       String password) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("phoneCode", phoneCode);
        keyParams.put("phoneNum", phoneNum);
        keyParams.put("countryCode", countryCode);
        keyParams.put("userId", userId);
        // Null and empty passwords are both left out, so the request then carries no password key.
        if (!TextUtils.isEmpty(password)) {
            keyParams.put("password", password);
        }

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .bindPhone(params, createBaseHeaders())
                .map(new Function<NetPassportBindPhone, TrustedResponse<TrustedPassportBindPhone>>() {
                    @Override
                    public TrustedResponse<TrustedPassportBindPhone> apply(@NonNull
                                                                           NetPassportBindPhone netPassportBindPhone) throws Exception {
                        NetResponse<TrustedPassportBindPhone> response = new NetResponse<>();
                        response.data = netPassportBindPhone.toTrustedPassportBindPhone();
                        // For example, result true with data.userId 0 gives -1. Null data also
                        // gives -1, and the null check stops the userId read from running. The
                        // message is msg in both branches.
                        if (netPassportBindPhone.result && response.data != null && response.data.userId > 0) {
                            response.code = 0;
                            response.msg = netPassportBindPhone.msg;
                        } else {
                            response.code = -1;
                            response.msg = netPassportBindPhone.msg;
                        }
                        return response.toTrustedResponse(new Converter<TrustedPassportBindPhone, TrustedPassportBindPhone>() {
                            @Override
                            public TrustedPassportBindPhone convert(TrustedPassportBindPhone source) {
                                return source;
                            }
                        });
                    }
                });

    }

    /**
     * Renames the account and reuses the bind-phone reply type. Success is judged by result and a
     * positive userId, exactly as in bindPhone.
     */
    public Single<TrustedResponse<TrustedPassportBindPhone>> updateUsername(String userName, int userId) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("username", userName);
        keyParams.put("userId", userId);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .updateUsername(params, createBaseHeaders())
                .map(new Function<NetPassportBindPhone, TrustedResponse<TrustedPassportBindPhone>>() {
                    @Override
                    public TrustedResponse<TrustedPassportBindPhone> apply(@NonNull
                                                                           NetPassportBindPhone netPassportBindPhone) throws Exception {
                        NetResponse<TrustedPassportBindPhone> response = new NetResponse<>();
                        response.data = netPassportBindPhone.toTrustedPassportBindPhone();
                        // Same test as bindPhone: a true result with data present and userId above
                        // 0 gives 0, anything else -1.
                        if (netPassportBindPhone.result && response.data != null && response.data.userId > 0) {
                            response.code = 0;
                            response.msg = netPassportBindPhone.msg;
                        } else {
                            response.code = -1;
                            response.msg = netPassportBindPhone.msg;
                        }
                        return response.toTrustedResponse(new Converter<TrustedPassportBindPhone, TrustedPassportBindPhone>() {
                            @Override
                            public TrustedPassportBindPhone convert(TrustedPassportBindPhone source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * Renames the account using token-bearing headers. The server code is taken first, and the
     * result flag only turns a code of 0 into -1 when the flag is false.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> updateUsername2(String userName, int userId, String token) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("username", userName);
        keyParams.put("userId", userId);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .updateUsername2(params, createBaseHeaders(token))
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        response.code = netSimpleInfo.code;
                        response.msg = netSimpleInfo.msg;

                        // For example, code 0 with result false becomes -1, code 0 with result
                        // true stays 0, and code 3 stays 3 either way. A true result never clears
                        // a non-zero code.
                        if (!netSimpleInfo.result) {
                            if (response.code == 0) {
                                // 服务端反馈的结果是false, 但是对应的返回code是0, 于是 改写 code
                                response.code = -1;
                            }
                        }

                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }

    /**
     * Replaces the account phone number after SMS verification, using the default headers. The
     * reply is mapped as in updateUsername2.
     */
    public Single<TrustedResponse<TrustedSimpleInfo>> updatePhone(String phoneCode,
                                                                  String phoneNum,
                                                                  String countryCode,
                                                                  int userId) {
        Map<String, Object> keyParams = createBaseKeyParams();
        keyParams.put("appId", "YOUR_APP_ID");
        keyParams.put("phoneCode", phoneCode);
        keyParams.put("phoneNum", phoneNum);
        keyParams.put("userId", userId);
        keyParams.put("countryCode", countryCode);

        Map<String, String> params = createBaseParams();
        buildAndSetKeyParams(params, keyParams);

        return mApiInterface
                .updatePhone(params, createBaseHeaders())
                .map(new Function<NetSimpleInfo, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull
                                                                    NetSimpleInfo netSimpleInfo) throws Exception {
                        NetResponse<TrustedSimpleInfo> response = new NetResponse<>();
                        response.data = netSimpleInfo.toTrustedSimpleInfo();
                        response.code = netSimpleInfo.code;
                        response.msg = netSimpleInfo.msg;

                        // Same rule: only code 0 paired with a false result is rewritten to -1.
                        // For example, code 4 with result true is passed on as 4.
                        if (!netSimpleInfo.result) {
                            if (response.code == 0) {
                                // 服务端反馈的结果是false, 但是对应的返回code是0, 于是 改写 code
                                response.code = -1;
                            }
                        }

                        return response.toTrustedResponse(new Converter<TrustedSimpleInfo, TrustedSimpleInfo>() {
                            @Override
                            public TrustedSimpleInfo convert(TrustedSimpleInfo source) {
                                return source;
                            }
                        });
                    }
                });
    }
}
