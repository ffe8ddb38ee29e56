/*
 * Loads and changes the account's linked sign-in state for the account setting screen.
 * onInitBackground blocks on its requests, so it belongs off the main thread, and it builds a
 * ViewData. That ViewData holds the bound phone and the third-party bind flags, plus the email and
 * its verified flag when the screen was opened without a PassportBindPhoneParam. Each bind and
 * unbind method sends one request, flips the matching flag on that same ViewData on success and
 * asks the view to refresh. Those requests read the user id and token from the view's extra
 * parameter, falling back to -1 and null when it is absent.
 */
package com.milera.community.module.accountsetting;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPassportUserInfo;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUserThirdBindInfo;
import com.milera.community.data.api.entity.trusted.TrustedWeixinToken;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.session.passportbindphone.PassportBindPhoneParam;
import com.milera.community.util.SessionRequiredGlobalInitErrorHelper;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class AccountSettingViewProxy extends BaseViewProxy<AccountSettingView> {

    /**
     * Screen state built by onInitBackground and later read back through getDynamicViewData. The
     * bind callbacks cast to this type and change bindInfo in place, so they rely on a load having
     * finished successfully first.
     */
    class ViewData extends SessionCompareViewData {
        String bindPhone;
        String bindEmail;
        boolean isEmailVerified;

        /**
         * Assigned from the response data before the object is returned; a non-zero response code
         * throws before that point, so a returned ViewData has passed the code check.
         */
        @androidx.annotation.NonNull
        TrustedUserThirdBindInfo bindInfo;

        /**
         * Seeds bindPhone from the current session's user when both the session and its user are
         * present; otherwise bindPhone stays null.
         */
        private ViewData() {
            if (session != null && session.user != null) {
                this.bindPhone = session.user.phone;
            }
        }

        @Override
        public void trySyncContentFast() {
            // Runs the inherited sync first, then re-reads the phone from the session so a changed
            // number shows without another request.
            super.trySyncContentFast();

            if (session != null && session.user != null) {
                this.bindPhone = session.user.phone;
            }
        }
    }

    public AccountSettingViewProxy(AccountSettingView view) {
        super(view);
    }

    /**
     * Shared by two methods: onInitBackground clears its overlay and passes it to the init error
     * helper, and requestUpdateContentViewIfChanged calls notifySync on it.
     */
    private final SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify mSimpleSyncNotify =
            new SessionRequiredGlobalInitErrorHelper.SimpleSyncNotify();

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        AccountSettingView accountSettingView = getView();
        // Returning null ends the load without a ViewData when the view has already gone.
        if (accountSettingView == null) {
            Timber.e("view is null");
            return null;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        // Clears any custom content view creator and overlay left from a previous load, before new
        // error state may be set below.
        getInitErrorHelper().setCustomContentViewCreator(null);
        mSimpleSyncNotify.setSessionRequiredOverlay(null);

        ViewData data = new ViewData();
        // With no extra parameter, if setCustomInitError returns true the load throws here, before
        // any request is sent.
        if (extParam == null) {
            if (SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), mSimpleSyncNotify)) {
                throw new IllegalAccessError(""
                        + "fail to get account setting"
                        + ", session not found"
                );
            }
        }

        // Defaults used when no extra parameter is given are user id -1 and a null token; with a
        // parameter, its userId and token are sent instead.
        int userId = -1;
        String token = null;

        if (extParam != null) {
            userId = extParam.userId;
            token = extParam.token;
        }

        // The chain runs synchronously: blockingGet at the end waits for both mapping steps, and
        // any exception thrown inside them propagates out of onInitBackground.
        return ApiManager.getInstance().getPassportApi()
                .getUserThirdBindInfo(userId, token)
                .map(new Function<TrustedResponse<TrustedUserThirdBindInfo>, ViewData>() {
                    @Override
                    public ViewData apply(TrustedResponse<TrustedUserThirdBindInfo> trustedResponse) throws Exception {
                        // A non-zero code is a failure: the server message goes to the init error
                        // helper, the custom init error is also set when there is no extra
                        // parameter, and the throw ends the load. With code 0 the bind info is
                        // stored and loading continues.
                        if (trustedResponse.code != 0) {
                            getInitErrorHelper().setServerErrorMsg(trustedResponse.message);
                            if (extParam == null) {
                                SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), trustedResponse.code, trustedResponse.message, mSimpleSyncNotify);
                            }
                            throw new IllegalAccessError(""
                                    + "fail to get account setting"
                                    + " " + trustedResponse.code
                            );
                        }
                        data.bindInfo = trustedResponse.data;
                        return data;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        // Email details are fetched only when there is no extra parameter. With a
                        // parameter, the data passes through with bindEmail null and
                        // isEmailVerified false.
                        if (extParam != null) {
                            return viewData;
                        }

                        // A nested blocking request on the same thread as the outer chain. Its
                        // failure is reported as above, except the custom init error is always
                        // set, since extParam is null on this path.
                        TrustedResponse<TrustedPassportUserInfo> trustedResponse = ApiManager.getInstance().getPassportApi()
                                .getUserInfo()
                                .blockingGet();
                        if (trustedResponse.code != 0) {
                            getInitErrorHelper().setServerErrorMsg(trustedResponse.message);
                            SessionRequiredGlobalInitErrorHelper.setCustomInitError(getInitErrorHelper(), trustedResponse.code, trustedResponse.message, mSimpleSyncNotify);
                            throw new IllegalAccessError(""
                                    + "fail to get passport user info"
                                    + " " + trustedResponse.code
                                    + " " + trustedResponse.message
                            );
                        }
                        // Copies the email and its verified flag from the user info response into
                        // the shared ViewData.
                        viewData.bindEmail = trustedResponse.data.email;
                        viewData.isEmailVerified = trustedResponse.data.verfied;

                        return viewData;
                    }
                })
                .blockingGet();
    }

    @Override
    public void requestUpdateContentViewIfChanged() {
        super.requestUpdateContentViewIfChanged();
        // The shared sync notifier is told after every update request from the parent, whether or
        // not content changed.
        mSimpleSyncNotify.notifySync();
    }

    /**
     * Nothing to do once ready; loading happens in onInitBackground and changes happen in the
     * request methods.
     */
    @Override
    public void onReady() {
    }

    /**
     * Sends a bind request with the given third-party token and type value 3. On code 0 it sets
     * bindQQ on the cached ViewData and refreshes the view. Other codes show the server message,
     * and a thrown error shows a network or generic server toast depending on connectivity.
     */
    public void requestBindQQ(String token) {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        int userId = -1;
        String authToken = null;

        if (extParam != null) {
            userId = extParam.userId;
            authToken = extParam.token;
        }

        // The request runs on the io scheduler and its callbacks on the Android main thread, so
        // view calls inside them happen on the main thread; the subscription is handed to
        // replaceDefaultRequestHolder.
        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().thirdBind(token, 3, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        // Changes the cached ViewData in place rather than reloading, so
                        // onBindStatusUpdate can redraw from the new flag.
                        if (trustedSimpleInfoTrustedResponse.code == 0) {
                            ((ViewData) getDynamicViewData()).bindInfo.bindQQ = true;
                            // The view is fetched again because it may have gone while the request
                            // was in flight.
                            AccountSettingView view = getView();
                            if (view != null) {
                                view.onBindStatusUpdate();
                            }
                        } else {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Picks the toast by connectivity at the moment of failure: no active
                        // network gives the network error, otherwise the generic server error.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Unbinds with type value 3, the same value requestBindQQ sends, and clears bindQQ on success.
     * When the extra parameter has autoRedirectWhenUnbind set, the view is also sent to the
     * session view after the refresh.
     */
    public void requestUnbindQQ() {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        int userId = -1;
        String authToken = null;

        if (extParam != null) {
            userId = extParam.userId;
            authToken = extParam.token;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().thirdUnbind(3, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        if (trustedSimpleInfoTrustedResponse.code == 0) {
                            ((ViewData) getDynamicViewData()).bindInfo.bindQQ = false;
                            AccountSettingView view = getView();
                            if (view != null) {
                                view.onBindStatusUpdate();
                                // The redirect happens only when the screen was opened with an
                                // extra parameter whose autoRedirectWhenUnbind is true;
                                // session-based screens stay put.
                                if (extParam != null && extParam.autoRedirectWhenUnbind) {
                                    view.directToSessionView();
                                }
                            }
                        } else {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Same flow as requestBindQQ with type value 2, setting bindSinaWeibo on success.
     */
    public void requestBindWeibo(String token) {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        int userId = -1;
        String authToken = null;

        if (extParam != null) {
            userId = extParam.userId;
            authToken = extParam.token;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().thirdBind(token, 2, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        if (trustedSimpleInfoTrustedResponse.code == 0) {
                            ((ViewData) getDynamicViewData()).bindInfo.bindSinaWeibo = true;
                            AccountSettingView view = getView();
                            if (view != null) {
                                view.onBindStatusUpdate();
                            }
                        } else {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Same flow as requestUnbindQQ with type value 2, clearing bindSinaWeibo and redirecting under
     * the same condition.
     */
    public void requestUnbindWeibo() {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        int userId = -1;
        String authToken = null;

        if (extParam != null) {
            userId = extParam.userId;
            authToken = extParam.token;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().thirdUnbind(2, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        if (trustedSimpleInfoTrustedResponse.code == 0) {
                            ((ViewData) getDynamicViewData()).bindInfo.bindSinaWeibo = false;
                            AccountSettingView view = getView();
                            if (view != null) {
                                view.onBindStatusUpdate();
                                if (extParam != null && extParam.autoRedirectWhenUnbind) {
                                    view.directToSessionView();
                                }
                            }
                        } else {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * First of two steps for WeChat: it exchanges the authorization code for a token. On code 0 it
     * hands the returned unionId to requestBindWechat(String), which does the actual bind. It
     * returns early without a request when checkPrepared fails or the view is gone.
     */
    public void requestBindWechat(String code, String state) {
        if (!checkPrepared()) {
            return;
        }

        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getThirdApi()
                .getWeixinAccessToken("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedWeixinToken>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedWeixinToken> response) throws Exception {
                        if (response.code == 0) {
                            // Chains into the single-argument overload, which starts a second
                            // request through replaceDefaultRequestHolder.
                            requestBindWechat(response.data.unionId);
                        } else {
                            // A failed exchange shows the response message with a fixed
                            // login-failed text, rather than the server error toast used by the
                            // other methods.
                            ToastUtil.show(response.message, "登录失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            ToastUtil.show("登录失败");
                        }
                    }
                }));
    }

    /**
     * Binds with type value 6 using the unionId from the code exchange, or whatever token a caller
     * passes, and sets bindWeixin on success.
     */
    public void requestBindWechat(String token) {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        int userId = -1;
        String authToken = null;

        if (extParam != null) {
            userId = extParam.userId;
            authToken = extParam.token;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().thirdBind(token, 6, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        if (trustedSimpleInfoTrustedResponse.code == 0) {
                            ((ViewData) getDynamicViewData()).bindInfo.bindWeixin = true;
                            AccountSettingView view = getView();
                            if (view != null) {
                                view.onBindStatusUpdate();
                            }
                        } else {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Same flow as requestUnbindQQ with type value 6, clearing bindWeixin and redirecting under
     * the same condition.
     */
    public void requestUnbindWechat() {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }
        PassportBindPhoneParam extParam = accountSettingView.getExtParam();

        int userId = -1;
        String authToken = null;

        if (extParam != null) {
            userId = extParam.userId;
            authToken = extParam.token;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().thirdUnbind(6, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        if (trustedSimpleInfoTrustedResponse.code == 0) {
                            ((ViewData) getDynamicViewData()).bindInfo.bindWeixin = false;
                            AccountSettingView view = getView();
                            if (view != null) {
                                view.onBindStatusUpdate();
                                if (extParam != null && extParam.autoRedirectWhenUnbind) {
                                    view.directToSessionView();
                                }
                            }
                        } else {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Asks the server to resend the email. The email argument is not part of the request; on code
     * 0 it is only passed back to notifyEmailSendSuccess.
     */
    public void requestResendEmail(final String email) {
        AccountSettingView accountSettingView = getView();
        if (accountSettingView == null) {
            Timber.e("view is null");
            return;
        }

        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().resendEmail()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(TrustedResponse<TrustedSimpleInfo> trustedSimpleInfoTrustedResponse) throws Exception {
                        AccountSettingView view = getView();
                        // Unlike the bind callbacks, both handlers here return silently if the
                        // view has gone, so no toast appears for a closed screen.
                        if (view == null) {
                            return;
                        }
                        // A non-zero code shows the server error and skips the success notice.
                        if (trustedSimpleInfoTrustedResponse.code != 0) {
                            SimpleToastUtil.showServerError(trustedSimpleInfoTrustedResponse.code, trustedSimpleInfoTrustedResponse.message);
                            return;
                        }

                        view.notifyEmailSendSuccess(email);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Checked before choosing a toast so a failure after the screen closed
                        // stays silent.
                        AccountSettingView view = getView();
                        if (view == null) {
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

}
