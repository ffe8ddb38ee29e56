/*
 * Runs the SMS-code sign-in requests for a SmscodeSigninView and reports each outcome back through
 * it. Sending a code first checks that the phone is registered, then requests the SMS within the
 * same io-thread chain. Signing in posts the phone and code. A positive userId leads to
 * readCommunityUserInfo, which loads the profile with the returned app token and either stores the
 * session or routes to profile completion, the blacklist notice or an error toast. Each request is
 * handed to replaceDefaultRequestHolder, and its results are delivered on the main thread, where
 * each callback returns early if the view is gone.
 */
package com.milera.community.module.session.smscodesignin;

import android.text.TextUtils;

import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.base.data.CookiesManager;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.SessionManager;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SmscodeSigninViewProxy extends BaseViewProxy<SmscodeSigninView> {

    /**
     * The fragment's init data is just the selected country, starting at CountryCodeManager's
     * default. The fragment's Content overwrites it when another country is picked.
     */
    class ViewData implements DynamicViewData {
        @androidx.annotation.NonNull public TrustedCountryCodeItem countryCodeItem = CountryCodeManager.getInstance().getDefault();
        private ViewData() {}
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    private ViewData defaultViewData() {
        // Returns null until SessionManager, CookiesManager and CountryCodeManager all report
        // init, so the constructor never builds ViewData against an uninitialised
        // CountryCodeManager.
        if (!SessionManager.isInit() || !CookiesManager.isInit() || !CountryCodeManager.isInit()) {
            return null;
        }
        return new ViewData();
    }

    public SmscodeSigninViewProxy(SmscodeSigninView pView) {
        super(pView);
        setInit(defaultViewData());
    }

    @Override
    public void onReady() {

    }

    public void sendSmsCodeForPhone(final TrustedCountryCodeItem pCountryCodeItem, final String phone) {
        // Returns without a request or any callback while the proxy is not prepared or the view is
        // gone.
        if (!isPrepared()) {
            return;
        }
        SmscodeSigninView view = getView();
        if (view == null) {
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().checkExists(phone)
                .map(new Function<TrustedResponse<TrustedPassportCheckExistsResult>, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull TrustedResponse<TrustedPassportCheckExistsResult> pResponse) throws Exception {
                        TrustedResponse<TrustedSimpleInfo> response;
                        // The SMS request runs only when the check succeeds and its data says the
                        // phone exists. It is fetched with blockingGet inside map, which blocks an
                        // io thread because of the subscribeOn below. Otherwise one response is
                        // built: data with exists false gives -10 and a fixed not-registered
                        // message, whatever the check's code. Anything else, such as code 0 with
                        // null data, gives -11 carrying the check's message.
                        if (pResponse.code == 0 && pResponse.data != null && pResponse.data.exists) {
                            response = ApiManager.getInstance().getPassportApi().requestSmsCode(pCountryCodeItem.countryCode, phone).blockingGet();
                        } else {
                            response = new TrustedResponse<>();
                            if (pResponse.data != null && !pResponse.data.exists) {
                                response.code = -10;
                                response.message = "手机号未注册";
                            } else {
                                response.code = -11;
                                response.message = pResponse.message;
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                                   SmscodeSigninView view = getView();
                                   if (view == null) {
                                       return;
                                   }
                                   // Only code 0 counts as sent. Code -10 shows the signup prompt.
                                   // Every other code, including failures returned by the SMS
                                   // request itself, shows the server message. Each non-zero path
                                   // also reports false to the view.
                                   if (response.code == 0) {
                                       view.notifySmsCodeSendResult(true);
                                   } else {
                                       if (response.code == -10) {
                                           view.showPhoneNotExists(pCountryCodeItem, phone);
                                           view.notifySmsCodeSendResult(false);
                                       } else {
                                           SimpleToastUtil.showServerError(response.message);
                                           view.notifySmsCodeSendResult(false);
                                       }
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // Errors report false before choosing a toast: a network error
                                // when no network is active, an unknown error otherwise.
                                throwable.printStackTrace();
                                SmscodeSigninView view = getView();
                                if (view == null) {
                                    return;
                                }
                                view.notifySmsCodeSendResult(false);
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    SimpleToastUtil.showNetworkError();
                                } else {
                                    SimpleToastUtil.showUnknownError();
                                }
                            }
                        }
                ));
    }

    public void signinWithSmscode(TrustedCountryCodeItem pCountryCodeItem, String phone, String smscode) {
        if (!checkPrepared()) {
            return;
        }
        SmscodeSigninView view = getView();
        if (view == null) {
            return;
        }

        // The checks are repeated here with toasts, so a call with a malformed phone or an empty
        // code never reaches the API.
        if (!PassportRegexUtil.isValidPhone(pCountryCodeItem, phone)) {
            ToastUtil.show("请输入有效手机号码");
            return;
        }

        if (TextUtils.isEmpty(smscode)) {
            ToastUtil.show("请输入短信验证码");
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().signInWithSmscode(phone, smscode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                               @Override
                               public void accept(@NonNull final TrustedResponse<TrustedSignInInfo> response) throws Exception {
                                   SmscodeSigninView view = getView();
                                   if (view == null) {
                                       return;
                                   }
                                   if (response.code == 0) {
                                       // A successful sign-in with userId zero or less is routed
                                       // to signup. A positive id goes on to the profile read with
                                       // the returned app token and username.
                                       if (response.data.userId <= 0) {
                                           view.signup(response.data.userId, null);
                                       } else {
                                           readCommunityUserInfo(response.data.userId, response.data.appToken, response.data.username);
                                       }
                                   } else {
                                       ToastUtil.show(response.message, "登录失败");
                                   }
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                SmscodeSigninView view = getView();
                                if (view == null) {
                                    return;
                                }
                                // The error path makes no view callback, so the screen stays open
                                // for another try. Only the toast depends on the network state.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    SimpleToastUtil.showNetworkError();
                                } else {
                                    ToastUtil.show("登录失败");
                                }
                            }
                        }
                ));
    }

    /**
     * Loads the signed-in user's profile using the app token from signInWithSmscode. userId and
     * username are used only by the profile-completion and blacklist branches.
     */
    private void readCommunityUserInfo(final int userId, final String appToken, final String username) {
        if (!checkPrepared()) {
            return;
        }
        SmscodeSigninView view = getView();
        if (view == null) {
            return;
        }
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi().getUserMyProfile(appToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                                       @Override
                                       public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                                           SmscodeSigninView view = getView();
                                           if (view == null) {
                                               return;
                                           }
                                           // Every outcome ends with closeSelf. Code 0 stores the
                                           // profile as the session. 2204 opens
                                           // PerfectInfoActivity with the sign-in values. 2303
                                           // shows the blacklist dialog. Any other code shows the
                                           // server message.
                                           if (response.code == 0) {
                                               SessionManager.getInstance().setSession(response.data);
                                               view.closeSelf();
                                           } else if (response.code == 2204) {
                                               view.startPerfectCommunityInfo(userId, appToken, username);
                                               view.closeSelf();
                                           } else if (response.code == 2303) {
                                               view.onUserInBlackList(userId, username);
                                               view.closeSelf();
                                           } else {
                                               ToastUtil.show(response.message, "登录失败");
                                               view.closeSelf();
                                           }
                                       }
                                   },
                                new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        SmscodeSigninView view = getView();
                                        if (view == null) {
                                            return;
                                        }
                                        // Both branches close the screen; only the toast text
                                        // depends on whether a network is active.
                                        if (NetworkUtil.hasActiveNetwork()) {
                                            ToastUtil.show("登录失败");
                                            view.closeSelf();
                                        } else {
                                            ToastUtil.show("网络不给力");
                                            view.closeSelf();
                                        }
                                    }
                                }
                        ));
    }

}
