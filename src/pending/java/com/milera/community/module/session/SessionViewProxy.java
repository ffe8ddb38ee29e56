package com.milera.community.module.session;

import android.text.TextUtils;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedThirdSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedWeixinToken;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SessionViewProxy extends BaseViewProxy<SessionView> {

    public SessionViewProxy(SessionView sessionView) {
        super(sessionView);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {

    }

    class ViewData implements DynamicViewData {

        @androidx.annotation.NonNull
        public TrustedCountryCodeItem countryCodeItem;

        private ViewData() {
            countryCodeItem = CountryCodeManager.getInstance().getDefault();
        }

    }

    public void requestSendSmsCode(final TrustedCountryCodeItem countryCodeItem, String phone) {
        if (!checkPrepared()) {
            return;
        }

        final SessionView sessionView = getView();
        if (sessionView == null) {
            return;
        }

        if (phone != null) {
            phone = phone.trim();
        }

        replaceDefaultRequestHolder(null);

        if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            sessionView.showErrorMsg("请输入正确的手机号");
            return;
        } else {
            sessionView.showErrorMsg(null);
        }

        final String finalPhone = phone;
        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi()
                .checkExists(phone)
                .map(new Function<TrustedResponse<TrustedPassportCheckExistsResult>, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull TrustedResponse<TrustedPassportCheckExistsResult> trustedPassportCheckExistsResultTrustedResponse) throws Exception {
                        if (trustedPassportCheckExistsResultTrustedResponse.code == 0 && trustedPassportCheckExistsResultTrustedResponse.data != null && trustedPassportCheckExistsResultTrustedResponse.data.exists) {
                            return ApiManager.getInstance().getPassportApi()
                                    .requestSmsCode(countryCodeItem.countryCode, finalPhone)
                                    .blockingGet();
                        } else {
                            // -10: phone not registered, -11: check failed for another reason
                            final TrustedResponse<TrustedSimpleInfo> out = new TrustedResponse<>();
                            if (trustedPassportCheckExistsResultTrustedResponse.data != null && !trustedPassportCheckExistsResultTrustedResponse.data.exists) {
                                out.code = -10;
                                out.message = "手机号未注册";
                            } else {
                                out.code = -11;
                                out.message = trustedPassportCheckExistsResultTrustedResponse.message;
                            }
                            return out;

                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> trustedResponse) throws Exception {
                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        if (trustedResponse.code == 0) {
                            sessionView.notifySmsCodeSendResult(countryCodeItem, finalPhone, true);
                        } else if (trustedResponse.code == -10) {
                            sessionView.showPhoneNotExists(countryCodeItem, finalPhone);
                            sessionView.notifySmsCodeSendResult(countryCodeItem, finalPhone, false);
                        } else {
                            sessionView.showErrorMsg(trustedResponse.message);
                            sessionView.notifySmsCodeSendResult(countryCodeItem, finalPhone, false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        sessionView.notifySmsCodeSendResult(countryCodeItem, finalPhone, false);
                        if (!NetworkUtil.hasActiveNetwork()) {
                            sessionView.showErrorMsg("网络不给力");
                        } else {
                            sessionView.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                })
        );
    }

    public void signinWithSmscode(TrustedCountryCodeItem countryCodeItem, final String phone, String smsCode) {
        if (!checkPrepared()) {
            return;
        }

        final SessionView sessionView = getView();
        if (sessionView == null) {
            return;
        }

        if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            sessionView.showErrorMsg("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            sessionView.showErrorMsg("请输入短信验证码");
            return;
        }

        sessionView.showErrorMsg(null);

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi()
                .signInWithSmscode(phone, smsCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSignInInfo> trustedResponse) throws Exception {
                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        if (trustedResponse.code == 0) {
                            if (trustedResponse.data.userId <= 0) {
                                sessionView.signup(trustedResponse.data.userId, null);
                            } else {
                                readCommunityUserInfo(trustedResponse.data.userId, trustedResponse.data.appToken, trustedResponse.data.username, true);
                            }
                        } else {
                            sessionView.showErrorMsg(trustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            sessionView.showErrorMsg("网络不给力");
                        } else {
                            sessionView.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                }));
    }

    public void thirdSignInOfWeixin(String weixinCode, String weixinState) {
        if (!checkPrepared()) {
            return;
        }

        final SessionView sessionView = getView();
        if (sessionView == null) {
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getThirdApi()
                .getWeixinAccessToken("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET", weixinCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedWeixinToken>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedWeixinToken> trustedResponse) throws Exception {
                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }

                        if (trustedResponse.code == 0) {
                            thirdSignIn(trustedResponse.data.unionId, trustedResponse.data.openId, 6, String.valueOf(trustedResponse.data.expiresIn));
                        } else {
                            SimpleToastUtil.showServerError(trustedResponse.code, trustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    public void thirdSignIn(final String thirdUid, final String thirdOpenId, final int thirdPlatform, String expiresIn) {
        if (!checkPrepared()) {
            return;
        }

        final SessionView sessionView = getView();
        if (sessionView == null) {
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi()
                .thirdSignIn(thirdUid, thirdOpenId, thirdPlatform, expiresIn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedThirdSignInInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedThirdSignInInfo> trustedResponse) throws Exception {
                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        if (trustedResponse.code == 0) {
                            if (trustedResponse.data.userId <= 0) {
                                sessionView.signup(trustedResponse.data.userId, thirdUid);
                            } else {
                                if (!TextUtils.isEmpty(trustedResponse.data.phone) && !"0".equals(trustedResponse.data.phone)
                                        || !TextUtils.isEmpty(trustedResponse.data.email)) {
                                    readCommunityUserInfo(trustedResponse.data.userId, trustedResponse.data.appToken, trustedResponse.data.username, false);
                                } else {
                                    PassportBindPhoneParam passportBindPhoneParam = new PassportBindPhoneParam();
                                    passportBindPhoneParam.userId = trustedResponse.data.userId;
                                    passportBindPhoneParam.username = trustedResponse.data.username;
                                    passportBindPhoneParam.token = trustedResponse.data.appToken;
                                    passportBindPhoneParam.phone = trustedResponse.data.phone;
                                    passportBindPhoneParam.email = trustedResponse.data.email;
                                    passportBindPhoneParam.isNew = trustedResponse.data.isNew;
                                    passportBindPhoneParam.thirdUid = thirdUid;
                                    passportBindPhoneParam.thirdPlatform = thirdPlatform;
                                    sessionView.startPassportBindPhone(passportBindPhoneParam);
                                }
                            }
                        } else {
                            ToastUtil.show(trustedResponse.message, "服务繁忙，请稍候");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }

                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            ToastUtil.show("服务繁忙，请稍候");
                        }
                    }
                }));
    }

    private void readCommunityUserInfo(final int userId, final String appToken, final String username, final boolean showErrorMsg) {
        if (!checkPrepared()) {
            return;
        }

        final SessionView sessionView = getView();
        if (sessionView == null) {
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getApi()
                .getUserMyProfile(appToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        if (response.code == 0) {
                            SessionManager.getInstance().setSession(response.data);
                            sessionView.closeSelf();
                        } else if (response.code == 2204) {
                            sessionView.startPerfectCommunityInfo(userId, appToken, username);
                        } else if (response.code == 2303) {
                            sessionView.onUserInBlackList(userId, username);
                        } else {
                            if (showErrorMsg) {
                                sessionView.showErrorMsg(response.message);
                            } else {
                                ToastUtil.show(response.message, "服务繁忙，请稍候");
                            }
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        final SessionView sessionView = getView();
                        if (sessionView == null) {
                            return;
                        }
                        if (NetworkUtil.hasActiveNetwork()) {
                            if (showErrorMsg) {
                                sessionView.showErrorMsg("服务繁忙，请稍候");
                            } else {
                                ToastUtil.show("服务繁忙，请稍候");
                            }
                        } else {
                            if (showErrorMsg) {
                                sessionView.showErrorMsg("网络不给力");
                            } else {
                                ToastUtil.show("网络不给力");
                            }
                        }
                    }
                }));
    }

}
