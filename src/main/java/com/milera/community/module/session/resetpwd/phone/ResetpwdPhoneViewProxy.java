/*
 * Holds the state and network logic for the phone reset screen. resetPassword validates the input
 * and calls the reset API. On success it chains into signIn with the same phone and password, and
 * a positive user id leads to readCommunityUserInfo, which stores a session, opens PerfectInfo, or
 * falls back to the sign-in screen. sendSmsCodeForPhone is a separate request whose success
 * reaches the fragment's SMS helper. Each request runs on the io scheduler, delivers on the main
 * thread and is passed to replaceDefaultRequestHolder, and every callback fetches the view again
 * and does nothing if it is gone.
 */
package com.milera.community.module.session.resetpwd.phone;

import android.text.TextUtils;

import com.milera.androidxx.util.NetworkUtil;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.SessionManager;
import com.milera.community.data.SettingsManager;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedResetPasswordInfo;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class ResetpwdPhoneViewProxy extends BaseViewProxy<ResetpwdPhoneView> {

    public ResetpwdPhoneViewProxy(ResetpwdPhoneView view) {
        super(view);

        // The view data is built immediately but is null while SessionManager or SettingsManager
        // is not yet initialized.
        setInit(defaultViewData());
    }

    @Override
    protected ViewData onInitBackground() {
        // LocalManagersInitHelper.touch() runs before the view data is built, which then follows
        // the same null rule as the constructor.
        LocalManagersInitHelper.touch();
        return defaultViewData();
    }

    /**
     * Returns null unless both SessionManager and SettingsManager report isInit. ViewData also
     * needs CountryCodeManager for its default country.
     */
    private ViewData defaultViewData(){
        ViewData viewData = null;
        if(SessionManager.isInit() && SettingsManager.isInit()){
            viewData = new ViewData();
        }
        return viewData;
    }

    @Override
    public void onReady() {

    }

    /**
     * countryCodeItem starts as CountryCodeManager's default when the object is built and is
     * overwritten by the fragment's updateCountryCode. trySubmit and the form rules read whatever
     * it holds.
     */
    class ViewData extends SessionCompareViewData {

        @androidx.annotation.NonNull
        public TrustedCountryCodeItem countryCodeItem = CountryCodeManager.getInstance().getDefault();

        /**
         * Private, so instances are created only within the proxy, by defaultViewData.
         */
        private ViewData(){

        }

    }

    public void sendSmsCodeForPhone(TrustedCountryCodeItem countryCodeItem, String phone){
        // Runs only when isPrepared and a view is attached. It sends the country's code and the
        // phone to requestSmsCode.
        if(isPrepared()){
            ResetpwdPhoneView view = getView();
            if(view != null){
                replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().requestSmsCode(countryCodeItem.countryCode, phone)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> simpleResponse) throws Exception {
                                ResetpwdPhoneView view = getView();
                                if(view != null) {
                                    // Only code 0 notifies the fragment. Any other code shows the
                                    // server message, and the SMS helper gets no result call.
                                    if (simpleResponse.code == 0) {
                                        view.notifySmsCodeSendResult(true);
                                    } else {
                                        SimpleToastUtil.showServerError(simpleResponse.message);
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ResetpwdPhoneView view = getView();
                                if(view != null) {
                                    // The toast depends on connectivity: an unknown-error toast
                                    // when a network is active, a network-error toast otherwise.
                                    if (NetworkUtil.hasActiveNetwork()) {
                                        SimpleToastUtil.showUnknownError();
                                    } else {
                                        SimpleToastUtil.showNetworkError();
                                    }
                                }
                            }
                        }));
            }
        }
    }

    public void resetPassword(TrustedCountryCodeItem countryCodeItem, String phone, String smscode, String password) {
        // Validation runs in a fixed order and stops at the first failure with a single toast:
        // phone valid for the country, SMS code not empty, password not empty, then the password
        // rules.
        if(checkPrepared()){
            ResetpwdPhoneView view = getView();
            if(view != null){
                if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
                    ToastUtil.show("请输入有效手机号码");
                    return;
                }
                if (TextUtils.isEmpty(smscode)) {
                    ToastUtil.show("请输入短信验证码");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show("请输入密码");
                    return;
                }
                // One-slot array used as an out parameter. isValidPassword writes its failure
                // message into index 0, which is then shown as the toast.
                String[] messageArray = new String[1];
                if(!PassportRegexUtil.isValidPassword(password, messageArray)){
                    String message = messageArray[0];
                    ToastUtil.show(message);
                    return;
                }

                // The API takes phone, password and SMS code in that order, which differs from
                // this method's parameter order.
                replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().resetPassword(phone, password, smscode)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedResetPasswordInfo>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedResetPasswordInfo> respse) throws Exception {
                                ResetpwdPhoneView view = getView();
                                if(view != null){
                                    // A reset that returns code 0 signs in at once with the same
                                    // phone and password, so success ends in a session,
                                    // PerfectInfo or the sign-in screen rather than staying here.
                                    if (respse.code == 0) {
                                        ToastUtil.show("密码重置成功");
                                        signIn(phone, password);
                                    } else {
                                        ToastUtil.show(respse.message, "密码重置失败");
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ResetpwdPhoneView view = getView();
                                if(view != null){
                                    if(NetworkUtil.hasActiveNetwork()){
                                        ToastUtil.show("密码重置失败");
                                    }else {
                                        ToastUtil.show("网络不给力");
                                    }
                                }
                            }
                        }));
            }
        }
    }

    public void signIn(String username, String password) {
        if(checkPrepared()){
            ResetpwdPhoneView view = getView();
            if(view != null){
                // Trims the username but not the password. A null username is passed through
                // unchanged, and the last two API arguments are fixed at null and 0.
                if (username != null) {
                    username = username.trim();
                }
                replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi().signIn(username, password, null, 0)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                                ResetpwdPhoneView view = getView();
                                if(view != null) {
                                    if (response.code == 0) {
                                        // Code 0 alone is not enough: a userId of 0 or below
                                        // counts as a failure and opens sign-in. A positive id
                                        // goes on to readCommunityUserInfo together with its token
                                        // and name.
                                        if (response.data.userId <= 0) {
                                            ToastUtil.show("登录失败");
                                            view.startSigninView();
                                        } else {
                                            readCommunityUserInfo(response.data.userId, response.data.appToken, response.data.username);
                                        }
                                    } else {
                                        ToastUtil.show(response.message, "登录失败");
                                        view.startSigninView();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ResetpwdPhoneView view = getView();
                                if(view != null){
                                    if(!NetworkUtil.hasActiveNetwork()){
                                        SimpleToastUtil.showNetworkError();
                                    }else{
                                        ToastUtil.show("登录失败");
                                    }
                                    // Every thrown error also ends at the sign-in screen after the
                                    // toast.
                                    view.startSigninView();
                                }
                            }
                        }));
            }
        }
    }

    private void readCommunityUserInfo(final int userId, final String appToken, final String username){
        if(checkPrepared()){
            ResetpwdPhoneView view = getView();
            if(view != null){
                // Loads the profile with the app token from sign-in, then branches on the response
                // code.
                replaceDefaultRequestHolder(ApiManager.getInstance().getApi().getUserMyProfile(appToken)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                                ResetpwdPhoneView view = getView();
                                if(view != null) {
                                    if (response.code == 0) {
                                        // The profile is stored as the session before sign-in
                                        // opens. That stored session is also what makes the
                                        // fragment's onUpdateContentViewIfChanged finish the reset
                                        // screen.
                                        SessionManager.getInstance().setSession(response.data);
                                        view.startSigninView();
                                    } else if (response.code == 2204) {
                                        view.startPerfectCommunityInfo(userId, appToken, username);
                                    } else if (response.code == 2303) {
                                        ToastUtil.show(response.message, "登录失败");
                                        view.startSigninView();
                                    } else {
                                        ToastUtil.show(response.message, "登录失败");
                                        view.startSigninView();
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                ResetpwdPhoneView view = getView();
                                if(view != null) {
                                    if (NetworkUtil.hasActiveNetwork()) {
                                        ToastUtil.show("登录失败");
                                    } else {
                                        ToastUtil.show("网络不给力");
                                    }
                                    // Network and other errors also return to sign-in after the
                                    // toast.
                                    view.startSigninView();
                                }
                            }
                        }));
            }
        }
    }

}
