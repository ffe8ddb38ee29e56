/*
 * Drives phone-number sign-up: it sends an SMS code only after checking that the phone is not yet
 * registered, submits the sign-up, then signs in with the same phone and password, and finally
 * loads the community profile to start a session or route the user elsewhere. Each request chain
 * runs on the io scheduler and delivers on the main thread, and its subscription is handed to
 * replaceDefaultRequestHolder. Every callback fetches the view again and stops if it is gone.
 * ViewData, built during background init, picks the country code the screen starts with.
 */
package com.milera.community.module.session.signup;

import android.text.TextUtils;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSignUpInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.LoadingViewUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class SignupViewProxy extends BaseViewProxy<SignupView> {

    public SignupViewProxy(SignupView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs on the background init step, before ViewData is built.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Nothing to do here, because each request starts from a view call into the public methods
     * below.
     */
    @Override
    public void onReady() {
    }

    /**
     * Unlike signup and signIn, this method gates on isPrepared, so an unprepared proxy returns
     * with no feedback. The phone is passed as given, without the trimming that signup applies.
     */
    public void sendSmsCodeForPhone(final TrustedCountryCodeItem countryCodeItem, final String phone) {
        if (!isPrepared()) {
            return;
        }
        SignupView view = getView();
        if (view == null) {
            return;
        }
        // The existence check and the SMS request form one chain: the map step blocks on the
        // second call on the io thread. The subscriber therefore sees a single response from one
        // of three paths: the copied check error, the SMS response, or the synthetic -100.
        replaceDefaultRequestHolder(ApiManager.getInstance()
                .getPassportApi()
                .checkExists(phone)
                .map(new Function<TrustedResponse<TrustedPassportCheckExistsResult>, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull TrustedResponse<TrustedPassportCheckExistsResult> result) throws Exception {
                        // A non-zero code or null data from the existence check is reported as a
                        // server error; only an existing phone takes the -100 branch below.
                        if (result.code != 0) {
                            // The check's own code and message are copied into a response of the
                            // SMS type, so the subscriber's server-error branch shows them
                            // unchanged.
                            TrustedResponse<TrustedSimpleInfo> errorResponse = new TrustedResponse<>();
                            errorResponse.code = result.code;
                            errorResponse.message = result.message;
                            return errorResponse;
                        }
                        if (result.data == null) {
                            // Throwing here skips the subscriber and reaches the error consumer,
                            // which reports a network or generic server error.
                            throw new IllegalStateException("checkExists returned no data");
                        }
                        if (!result.data.exists) {
                            // The SMS request is sent only after the check reports the phone as
                            // absent. Its response, whatever its code, becomes the chain's result.
                            return ApiManager.getInstance().getPassportApi().requestSmsCode(countryCodeItem.countryCode, phone).blockingGet();
                        } else {
                            // -100 marks a phone number that is already registered
                            TrustedResponse<TrustedSimpleInfo> trustedResponse = new TrustedResponse<>();
                            trustedResponse.code = -100;
                            trustedResponse.message = "手机号已注册";
                            return trustedResponse;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        // Code 0 means the SMS was sent. -100 can only come from the map step
                        // above. Any other code, including one copied from a failed check, falls
                        // to the server-error toast.
                        if (response.code == 0) {
                            view.notifySmsCodeSendResult(true);
                        } else if (response.code == -100) {
                            // The view gets the country and phone so it can act on the
                            // already-registered case before the send is reported as failed.
                            view.showPhoneAlreadyExists(countryCodeItem, phone);
                            view.notifySmsCodeSendResult(false);
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                            view.notifySmsCodeSendResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Reached on a thrown error, including the no-data case above. The view is
                        // always told the send failed, and the toast depends only on whether a
                        // network is currently active.
                        throwable.printStackTrace();
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        view.notifySmsCodeSendResult(false);
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }

    /**
     * Validation runs in this order and stops at the first failure with a toast: phone for the
     * chosen country, then empty SMS code, empty password, then password rules. For example, a
     * phone of " 138… " with surrounding spaces is trimmed before the regex check, while the
     * password is checked exactly as typed.
     */
    public void signup(TrustedCountryCodeItem countryCodeItem, String phone, String smsCode, final String password) {
        if (!checkPrepared()) {
            return;
        }
        SignupView view = getView();
        if (view == null) {
            return;
        }

        // Null inputs are left as null so the validators below decide how to treat them.
        if (phone != null) {
            phone = phone.trim();
        }
        if (smsCode != null) {
            smsCode = smsCode.trim();
        }
        if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            ToastUtil.show("请输入有效手机号码");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show("请输入短信验证码");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show("请输入密码");
            return;
        }
        // The one-element array lets isValidPassword hand back the message to show when it rejects
        // the password.
        String[] msgHolder = new String[1];
        if (!PassportRegexUtil.isValidPassword(password, msgHolder)) {
            ToastUtil.show(msgHolder[0]);
            return;
        }

        // The user id and third-party uid come from the view's parameters and are sent with the
        // sign-up request unchanged.
        int userId = view.getParamUserId();
        String authToken = view.getParamThirdUid();

        // The loading view stays up on success, because signIn shows it again and the chain
        // continues. It is hidden only on a failure here.
        LoadingViewUtil.show(view);
        // phone was reassigned by trimming, so an effectively final copy is needed for the
        // anonymous subscriber to capture it.
        final String finalPhone = phone;
        replaceDefaultRequestHolder(ApiManager.getInstance()
                .getPassportApi()
                .signUp(phone, null, password, smsCode, userId, authToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignUpInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSignUpInfo> response) throws Exception {
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (response.code == 0) {
                            // A successful sign-up logs in at once with the trimmed phone and the
                            // same password, so the user never signs in separately.
                            signIn(finalPhone, password);
                        } else {
                            // The server's message is shown, with the fixed text passed as the
                            // second argument.
                            ToastUtil.show(response.message, "注册失败");
                            LoadingViewUtil.hide(view);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        LoadingViewUtil.hide(view);
                        if (NetworkUtil.hasActiveNetwork()) {
                            ToastUtil.show("注册失败");
                        } else {
                            ToastUtil.show("网络不给力");
                        }
                    }
                }));
    }

    /**
     * Public, so it can also be called on its own. It passes null and 0 for the extra login
     * arguments.
     */
    public void signIn(String phone, String password) {
        if (!checkPrepared()) {
            return;
        }
        SignupView view = getView();
        if (view == null) {
            return;
        }

        LoadingViewUtil.show(view);
        replaceDefaultRequestHolder(ApiManager.getInstance()
                .getPassportApi()
                .signIn(phone, password, null, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (response.code == 0) {
                            // On success, the id, app token and username from the login response
                            // are carried into the profile read that completes the flow.
                            readCommunityUserInfo(response.data.userId, response.data.appToken, response.data.username);
                        } else {
                            // A failed login hides the loading view and leaves the screen open so
                            // the user can try again.
                            ToastUtil.show(response.message, "登录失败");
                            LoadingViewUtil.hide(view);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        LoadingViewUtil.hide(view);
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            ToastUtil.show("登录失败");
                        }
                    }
                }));
    }

    /**
     * This is the last step of the flow. It asks the main API, not the passport API, for the
     * profile of the token's owner, and every outcome ends by closing the screen.
     */
    private void readCommunityUserInfo(final int userId, final String appToken, final String username) {
        if (!checkPrepared()) {
            return;
        }
        SignupView view = getView();
        if (view == null) {
            return;
        }

        LoadingViewUtil.show(view);
        replaceDefaultRequestHolder(ApiManager.getInstance()
                .getApi()
                .getUserMyProfile(appToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        // Code 0 stores the returned user as the session. 2204 hands the id, token
                        // and name to startPerfectCommunityInfo, and 2303 calls onUserInBlackList.
                        // Any other code only shows the message. Each branch calls closeSelf.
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

                        // This runs after closeSelf on every branch, so the loading view is always
                        // hidden, even once the screen is closing.
                        LoadingViewUtil.hide(view);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        SignupView view = getView();
                        if (view == null) {
                            return;
                        }

                        // On an error the screen also closes. The two branches differ only in the
                        // toast, which is chosen by the current network state.
                        LoadingViewUtil.hide(view);
                        if (NetworkUtil.hasActiveNetwork()) {
                            ToastUtil.show("登录失败");
                            view.closeSelf();
                        } else {
                            ToastUtil.show("网络不给力");
                            view.closeSelf();
                        }
                    }
                }));
    }

    /**
     * Holds state computed off the main thread for the view. countryCodeItem is marked non-null,
     * and the constructor guarantees that through its fallback.
     */
    class ViewData implements DynamicViewData {

        @androidx.annotation.NonNull
        public TrustedCountryCodeItem countryCodeItem;

        /**
         * Example: if there is no view, or query finds nothing for the id in the view's parameter,
         * countryCodeItem stays null and is replaced by CountryCodeManager's default.
         */
        private ViewData() {
            SignupView view = getView();
            if (view != null) {
                int countryCodeId = view.getParamCountryCodeId();
                countryCodeItem = CountryCodeManager.getInstance().query(countryCodeId);
            }
            if (countryCodeItem == null) {
                countryCodeItem = CountryCodeManager.getInstance().getDefault();
            }
        }
    }

}
