/*
 * Drives the phone-binding screen: sendSmsCodeForPhone checks that a number is unregistered and
 * only then requests an SMS code, and submit validates the form and binds the phone to the user
 * from the view's params. When the params ask for a password, a successful bind continues into
 * signIn and then readCommunityUserInfo, which stores the session or routes the user onward. Every
 * request is subscribed on the io scheduler, observed on the main thread and handed to
 * replaceDefaultRequestHolder. Each callback fetches the view again and returns if it is gone.
 */
package com.milera.community.module.session.passportbindphone;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportBindPhone;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class PassportBindPhoneViewProxy extends BaseViewProxy<PassportBindPhoneView> {

    public PassportBindPhoneViewProxy(PassportBindPhoneView view) {
        super(view);
    }

    @Override
    public void onReady() {

    }

    /**
     * Calls LocalManagersInitHelper.touch() ahead of building ViewData, so the default country
     * code read by ViewData's field initializer is taken after that call.
     */
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        return new ViewData();
    }

    /**
     * Runs the existence check and, only for an unregistered number, the SMS request. It reports
     * the outcome through notifySmsCodeSendResult on every path that still has a view.
     */
    public void sendSmsCodeForPhone(final TrustedCountryCodeItem countryCodeItem, final String phone){
        if(!isPrepared()){
            return;
        }

        final PassportBindPhoneView view = getView();
        if(view == null){
            return;
        }

        // Clearing the error first keeps a message from the previous attempt off the screen while
        // this one runs.
        view.showErrorMsg(null);

        // The map turns both steps into one TrustedResponse. If the number is unregistered, the
        // SMS response's own code and message pass through, with 0 meaning sent. Otherwise -10
        // marks an already registered number and -11 any other check failure. For example, a check
        // with code 0 and data.exists true yields -10, while a check with code 5 yields -11
        // carrying the server message.
        Disposable request = ApiManager.getInstance().getPassportApi().checkExists(phone)
                .map(new Function<TrustedResponse<TrustedPassportCheckExistsResult>, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull TrustedResponse<TrustedPassportCheckExistsResult> response) throws Exception {
                        //验证手机号是否注册
                        if(response.code == 0
                                && response.data != null
                                && !response.data.exists) {
                             // blockingGet waits for the SMS request inside the map, so its
                             // response, not a nested stream, becomes the mapped value.
                             // countryCodeItem is dereferenced here, so it must not be null when
                             // the number is unregistered.
                             return ApiManager.getInstance().getPassportApi().requestSmsCode(countryCodeItem.countryCode, phone).blockingGet();
                        }

                        TrustedResponse<TrustedSimpleInfo> failure = new TrustedResponse<>();
                        if(response.data != null && response.data.exists) {
                            failure.code = -10;
                            failure.message = "手机号已注册";
                            // A non-empty message from the check replaces the fixed default text.
                            if (!TextUtils.isEmpty(response.message)) {
                                failure.message = response.message;
                            }
                        } else {
                            failure.code = -11;
                            failure.message = response.message;
                        }

                        return failure;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                        //获取组件
                        PassportBindPhoneView view = getView();
                        // The view is fetched again because it may have gone while the request
                        // ran; without a view the result is dropped.
                        if(view == null){
                            return;
                        }

                        // The -10 case also hands the country code and number to
                        // showPhoneAlreadyExists; every other non-zero code only shows the
                        // message.
                        if(response.code == 0){
                            view.notifySmsCodeSendResult(true);
                        } else if(response.code == -10){
                            view.showPhoneAlreadyExists(countryCodeItem, phone, response.message);
                            view.notifySmsCodeSendResult(false);
                        } else{
                            view.showErrorMsg(response.message);
                            view.notifySmsCodeSendResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Transport errors report failure first, then choose the message by
                        // whether any network is active at that moment.
                        throwable.printStackTrace();

                        PassportBindPhoneView bindPhoneView = getView();
                        if(bindPhoneView == null){
                            return;
                        }

                        bindPhoneView.notifySmsCodeSendResult(false);

                        if(!NetworkUtil.hasActiveNetwork()) {
                            bindPhoneView.showErrorMsg("网络不给力");
                        } else {
                            bindPhoneView.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        // The subscription goes to the base proxy's default request holder, which signIn, submit
        // and readCommunityUserInfo also use.
        replaceDefaultRequestHolder(request);
    }

    /**
     * Validates in a fixed order and stops at the first failure with one message: view params,
     * phone format for the chosen country, non-empty SMS code, then the password only when
     * param.needInputPassport is set. password may be null when no password is required and is
     * passed to bindPhone as given.
     */
    public void submit(TrustedCountryCodeItem countryCodeItem, final String phone, final String smsCode,@Nullable final String password){
        if(!checkPrepared()){
            return;
        }

        PassportBindPhoneView view = getView();
        if(view == null){
            return;
        }

        view.showErrorMsg(null);

        // The params supply userId for the bind, and needInputPassport decides whether a sign-in
        // follows.
        final PassportBindPhoneParam param = view.getParams();
        if(param == null) {
            view.showErrorMsg("用户无效");
            return;
        }

        if(!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            view.showErrorMsg("请输入有效手机号码");
            return;
        }

        if(TextUtils.isEmpty(smsCode)) {
            view.showErrorMsg("请输入短信验证码");
            return;
        }

        if(param.needInputPassport){
            // isValidPassword writes its error text into the single slot of errorBuffer, and that
            // text is shown when validation fails.
            String[] errorBuffer = new String[1];
            if(!PassportRegexUtil.isValidPassword(password, errorBuffer)) {
                view.showErrorMsg(errorBuffer[0]);
                return;
            }
        }

        Disposable request = ApiManager.getInstance().getPassportApi().bindPhone(smsCode, phone, countryCodeItem.countryCode, param.userId, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPassportBindPhone>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPassportBindPhone> response) throws Exception {
                        //获取组件
                        PassportBindPhoneView view = getView();
                        if(view == null){
                            return;
                        }

                        if(response.code == 0){
                            // Without a password step, the session is only marked phone-bound and
                            // the screen closes. With one, the same phone and password are used to
                            // sign in, and the screen stays open until readCommunityUserInfo
                            // decides.
                            if(!param.needInputPassport) {
                                SessionManager.getInstance().setPhoneBindStatus(true); //设置手机绑定成功状态
                                view.closeSelf();
                            }else{
                                signIn(phone, password);
                            }

                        } else{
                            view.showErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        PassportBindPhoneView bindPhoneView = getView();
                        if(bindPhoneView == null){
                            return;
                        }

                        if(!NetworkUtil.hasActiveNetwork()) {
                            bindPhoneView.showErrorMsg("网络不给力");
                        } else {
                            bindPhoneView.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(request);

    }

    /**
     * Signs in with the bound phone and password. On code 0, the returned userId, appToken and
     * username go to readCommunityUserInfo; otherwise the server message is shown.
     */
    public void signIn(final String phone, final String password){
        if(!checkPrepared()) {
            return;
        }

        final PassportBindPhoneView view = getView();
        if(view == null){
            return;
        }

        view.showErrorMsg(null);

        //请求
        Disposable request = ApiManager.getInstance().getPassportApi().signIn(phone, password, null, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSignInInfo> trustedSignInInfo) throws Exception {
                        //获取组件
                        PassportBindPhoneView bindPhoneView = getView();
                        if(bindPhoneView == null){
                            return;
                        }

                        if (trustedSignInInfo.code == 0) {
                            readCommunityUserInfo(trustedSignInInfo.data.userId, trustedSignInInfo.data.appToken, trustedSignInInfo.data.username);
                        }  else {
                            bindPhoneView.showErrorMsg(trustedSignInInfo.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        //获取组件
                        PassportBindPhoneView bindPhoneView = getView();
                        if(bindPhoneView == null){
                            return;
                        }
                        if(!NetworkUtil.hasActiveNetwork()) {
                            bindPhoneView.showErrorMsg("网络不给力");
                        } else {
                            bindPhoneView.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(request);
    }

    /**
     * Loads the profile with the fresh appToken and routes on its code. Code 0 stores the user as
     * the session and closes the screen. Code 2204 opens startPerfectCommunityInfo with the
     * sign-in values and then closes. Code 2303 passes userId and username to onUserInBlackList
     * and leaves the screen open. Any other code shows the message.
     */
    private void readCommunityUserInfo(final int userId, final String appToken, final String username){
        if(!checkPrepared()) {
            return;
        }

        final PassportBindPhoneView view = getView();
        if(view == null){
            return;
        }

        Disposable request = ApiManager.getInstance().getApi().getUserMyProfile(appToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedUser> trustedyUser) throws Exception {
                        //获取组件
                        PassportBindPhoneView bindPhoneView = getView();
                        if(bindPhoneView == null){
                            return;
                        }

                        if (trustedyUser.code == 0) {
                            SessionManager.getInstance().setSession(trustedyUser.data);
                            bindPhoneView.closeSelf();
                        }  else if(trustedyUser.code == 2204) {
                            bindPhoneView.startPerfectCommunityInfo(userId, appToken, username); //返回不存在，跳转完善信息
                            bindPhoneView.closeSelf();
                        } else if(trustedyUser.code == 2303) {
                            //用户在名单内，已经被封了
                            bindPhoneView.onUserInBlackList(userId, username);
                        } else{
                            bindPhoneView.showErrorMsg(trustedyUser.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        //获取组件
                        PassportBindPhoneView bindPhoneView = getView();
                        if(bindPhoneView == null){
                            return;
                        }
                        if(!NetworkUtil.hasActiveNetwork()) {
                            bindPhoneView.showErrorMsg("网络不给力");
                        } else {
                            bindPhoneView.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(request);
    }

    /**
     * Initial view state for the screen. countryCodeItem is annotated non-null and starts as
     * CountryCodeManager's default; onInitBackground creates it through the private constructor.
     */
    class ViewData implements DynamicViewData {
        @androidx.annotation.NonNull
        public TrustedCountryCodeItem countryCodeItem = CountryCodeManager.getInstance().getDefault();

        private ViewData() {
        }
    }

}
