package com.milera.community.module.session.resetpwd;

import android.text.TextUtils;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCountryCodeItem;
import com.milera.community.data.api.entity.trusted.TrustedPassportCheckExistsResult;
import com.milera.community.data.api.entity.trusted.TrustedResetPasswordInfo;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.data.category.CountryCodeManager;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.ext.PassportRegexUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.NetworkUtil;
import com.milera.inkstone.util.SystemUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Drives the reset-password screen. Every callback fetches the view again because the view may be
 * gone by the time a response arrives on the main thread.
 */
public class ResetPwdViewProxy extends BaseViewProxy<ResetPwdView> {

    /**
     * Holds the screen state. byEmailStep2 and targetEmail are set only after the reset email has
     * been sent.
     */
    class ViewData extends SessionCompareViewData {

        //下面两个由通过短信还是邮件修改决定

        /** 是否走的手机短信修改方式 */
        boolean byPhone = true;

        /** 是否已经到了邮件修改密码的第二步 */
        boolean byEmailStep2 = false;

        /** 用邮件修改密码方式记录一下与用户的目标邮箱 */
        String targetEmail;

        /** 手机号当前选择的国家地区码 */
        @androidx.annotation.NonNull
        public TrustedCountryCodeItem countryCodeItem = CountryCodeManager.getInstance().getDefault();

        private ViewData() {
        }

    }

    public ResetPwdViewProxy(ResetPwdView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs before ViewData is built, because ViewData's field initialiser reads the
        // CountryCodeManager default.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

    //////////////////////////////////////////
    // phone
    //////////////////////////////////////////

    public void sendSmsCodeForPhone(TrustedCountryCodeItem countryCodeItem, String phone) {
        if (!isPrepared()) {
            return;
        }
        ResetPwdView view = getView();
        if (view == null) {
            return;
        }
        // Clears any earlier error before the new request, so only this request's outcome is
        // shown.
        view.showByPhoneErrorMsg(null);
        // Checks that the phone is registered before asking for an SMS code, so unregistered
        // numbers never get a code sent.
        Disposable disposable = ApiManager.getInstance().getPassportApi().checkExists(phone)
                .map(new Function<TrustedResponse<TrustedPassportCheckExistsResult>, TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public TrustedResponse<TrustedSimpleInfo> apply(@NonNull TrustedResponse<TrustedPassportCheckExistsResult> response) throws Exception {
                        //这里建议拿到response公共处理
                        if (response.code == 0 && response.data != null && response.data.exists) {
                            @SuppressWarnings("unchecked")
                            TrustedResponse<TrustedSimpleInfo> response2 = (TrustedResponse) ApiManager.getInstance().getPassportApi().requestSmsCode(countryCodeItem.countryCode, phone).blockingGet();
                            return response2;
                        } else {
                            //手机号未注册
                            TrustedResponse<TrustedSimpleInfo> errorResponse = new TrustedResponse<>();
                            // Builds a non-zero code that flows into the same failure branch as a
                            // server error, and shows this message to the user.
                            errorResponse.code = -1;
                            errorResponse.message = "手机号未注册";
                            return errorResponse;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (response.code == 0) {
                            view.notifySmsCodeSendResult(true);
                        } else {
                            view.showByPhoneErrorMsg(response.message);
                            view.notifySmsCodeSendResult(false);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        // Reports failure first. The text below separates having no network from a
                        // server-side failure.
                        view.notifySmsCodeSendResult(false);
                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showByPhoneErrorMsg("网络不给力");
                        } else {
                            view.showByPhoneErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(disposable);
    }

    /**
     * countryCodeItem is used only to validate the number. The request itself sends the bare phone
     * string.
     */
    public void resetPasswordByPhone(TrustedCountryCodeItem countryCodeItem, String phone, String code, String pwd) {
        if (!checkPrepared()) {
            return;
        }
        ResetPwdView view = getView();
        if (view == null) {
            return;
        }
        // Phone and code are trimmed but pwd is not, so spaces in the password are kept exactly as
        // typed.
        if (phone != null) {
            phone = phone.trim();
        }
        if (code != null) {
            code = code.trim();
        }
        // The checks run in order and stop at the first failure, so only one message is shown at a
        // time.
        if (!PassportRegexUtil.isValidPhone(countryCodeItem, phone)) {
            view.showByPhoneErrorMsg("请输入有效手机号码");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            view.showByPhoneErrorMsg("请输入短信验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            view.showByPhoneErrorMsg("请输入密码");
            return;
        }
        {
            // One-element array used as an out-parameter: isValidPassword puts the tip text to
            // show in slot 0.
            final String[] pwdTips = new String[1];
            if (!PassportRegexUtil.isValidPassword(pwd, pwdTips)) {
                view.showByPhoneErrorMsg(pwdTips[0]);
                return;
            }
        }
        view.showByPhoneErrorMsg(null);
        Disposable disposable = ApiManager.getInstance().getPassportApi().resetPassword(phone, pwd, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedResetPasswordInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedResetPasswordInfo> response) throws Exception {
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (response.code == 0) {
                            // On success the user is sent to password sign-in rather than being
                            // signed in automatically.
                            view.showPwdSigninView();
                        } else {
                            view.showByPhoneErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showByPhoneErrorMsg("网络不给力");
                        } else {
                            view.showByPhoneErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(disposable);
    }

    /** 登录--->读取社区帐号信息(必要时完善信息) */
    public void signIn(String username, String pwd) {
        if (!checkPrepared()) {
            return;
        }
        ResetPwdView view = getView();
        if (view == null) {
            return;
        }
        if (username != null) {
            username = username.trim();
        }
        final String finalUserName = username;
        Disposable disposable = ApiManager.getInstance().getPassportApi().signIn(finalUserName, pwd, null, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (response.code == 0) {
                            // With code 0, data is read without a null check. A non-positive
                            // userId is still treated as a failed sign-in.
                            if (response.data.userId <= 0) {
                                view.showByPhoneErrorMsg("登录失败");
                            } else {
                                //读取社区帐号信息: 社区帐号为空则转入完善社区帐号信息, 在黑名单则另行处理
                                readCommunityUserInfo(response.data.userId, response.data.appToken, response.data.username);
                            }
                        } else {
                            view.showByPhoneErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showByPhoneErrorMsg("网络不给力");
                        } else {
                            view.showByPhoneErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(disposable);
    }

    /** @param userId 通行证的userId  */
    private void readCommunityUserInfo(final int userId, final String appToken, final String username) {
        if (!checkPrepared()) {
            return;
        }
        ResetPwdView view = getView();
        if (view == null) {
            return;
        }

        Disposable disposable = ApiManager.getInstance().getApi().getUserMyProfile(appToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedUser> response) throws Exception {
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (response.code == 0) {
                            // The session is stored before the sign-in view is started, so that
                            // view sees the signed-in user.
                            SessionManager.getInstance().setSession(response.data);
                            //登录成功
                            view.startSigninView();
                        } else if (response.code == 2204) {
                            //社区帐号为空,则转入完善社区帐号信息
                            view.startPerfectCommunityInfo(userId, appToken, username);
                        } else if (response.code == 2303) {
                            //在黑名单
                            view.onUserInBlackList(userId, username);
                        } else {
                            //未考虑到的错误
                            view.showByPhoneErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        ResetPwdView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showByPhoneErrorMsg("网络不给力");
                        } else {
                            view.showByPhoneErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(disposable);
    }

    //////////////////////////////////////////
    // email
    //////////////////////////////////////////

    public void resetPasswordByEmail(String email) {
        if (!checkPrepared()) {
            return;
        }
        ResetPwdView view = getView();
        if (view == null) {
            return;
        }
        if (email != null) {
            email = email.trim();
        }
        view.showByEmailErrorMsg(null);
        // Copy needed because email is reassigned above and so cannot be captured by the anonymous
        // callback.
        final String finalEmail = email;
        // The email is not validated locally. Any rejection comes back as the server's message.
        Disposable disposable = ApiManager.getInstance().getPassportApi().sendRestPasswordEmail(email)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSimpleInfo>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                        ResetPwdView view = getView();
                        if (view == null) {
                            Timber.e("view is null");
                            return;
                        }
                        if (response.code == 0) {
                            // mDynamicViewData is the ViewData created in onInitBackground. State
                            // is written only on success, which is what allows openEmailWebView to
                            // act.
                            ViewData dynamicData = (ViewData) mDynamicViewData;
                            dynamicData.targetEmail = finalEmail;
                            dynamicData.byEmailStep2 = true;
                            view.showEmailStep2();
                        } else {
                            view.showByEmailErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        ResetPwdView view = getView();
                        if (view == null) {
                            Timber.e("view is null");
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            view.showByEmailErrorMsg("网络不给力");
                        } else {
                            view.showByEmailErrorMsg("服务繁忙，请稍候");
                        }
                    }
                });
        replaceDefaultRequestHolder(disposable);
    }

    /** 打开目标邮箱的网页版 (http://mail.邮箱域名) */
    public void openEmailWebView() {
        if (!checkPrepared()) {
            return;
        }
        ResetPwdView view = getView();
        if (view == null) {
            return;
        }
        ViewData dynamicData = (ViewData) mDynamicViewData;
        // Does nothing until the reset email has been sent successfully, because targetEmail is
        // still unset.
        if (TextUtils.isEmpty(dynamicData.targetEmail)) {
            return;
        }
        String email = dynamicData.targetEmail;
        int begin = email.lastIndexOf('@');
        try {
            String host = email.substring(begin + 1);
            // An empty host only happens when the address ends in '@'.
            if (TextUtils.isEmpty(host)) {
                ToastUtil.show("不支持的邮箱格式");
                return;
            } else {
                host = "http://mail." + host;
            }
            // Failure to open the URL is only logged. The user gets no message.
            if (!SystemUtil.openView(host)) {
                Timber.e("fail open mail url view %s", host);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
