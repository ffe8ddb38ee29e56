/*
 * Signs in with an id and password, then decides where the user goes next. signin posts the
 * credentials to the passport API; a code-0 result with a positive user id leads to
 * readCommunityUserInfo, while a non-positive id sends the user to signup. readCommunityUserInfo
 * fetches the community profile with the returned token and maps its code to a session plus close,
 * the profile-completion screen, the blacklist dialog or an error message. Both requests run on an
 * io thread and report on the main thread. Each one is handed to replaceDefaultRequestHolder.
 */
package com.milera.community.module.session.pwdsignin;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.app.compat.dynamic.DynamicViewData;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSignInInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.manager.SessionManager;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class PwdSigninViewProxy extends BaseViewProxy<PwdSigninView> {
    public PwdSigninViewProxy(PwdSigninView view) {
        super(view);
    }

    /**
     * Carries no state; sign-in needs nothing loaded before the form is shown.
     */
    class ViewData implements DynamicViewData {
    }

    @Override
    protected PwdSigninViewProxy.ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

    public void signin(String username, String password) {
        // Returns without signing in until initialisation has finished.
        if (!checkPrepared()) return;
        PwdSigninView v = getView();
        if (v == null) return;
        if (username != null) {
            // Only surrounding whitespace is removed from the id; a null id is passed on
            // unchanged.
            username = username.trim();
        }
        v.showErrorMsg(null);
        replaceDefaultRequestHolder(ApiManager.getInstance().getPassportApi()
                .signIn(username, password, null, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedSignInInfo>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedSignInInfo> response) throws Exception {
                        final PwdSigninView v = getView();
                        if (v == null) return;
                        if (response.code == 0) {
                            // A user id of 0 or less in a successful response means there is no
                            // account yet, so signup is started without a username.
                            if (response.data.userId <= 0) {
                                v.signup(response.data.userId, null);
                            } else {
                                // The token from sign-in is what authorises the profile request
                                // that follows.
                                readCommunityUserInfo(response.data.userId, response.data.appToken, response.data.username);
                            }
                        } else {
                            v.showErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The stack trace is printed before the view check, so errors are logged
                        // even after the view is gone.
                        throwable.printStackTrace();
                        final PwdSigninView v = getView();
                        if (v == null) return;
                        if (!NetworkUtil.hasActiveNetwork()) {
                            v.showErrorMsg("网络不给力");
                        } else {
                            v.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                }));
    }

    private void readCommunityUserInfo(final int userId, final String appToken, final String username) {
        if (!checkPrepared()) return;
        PwdSigninView v = getView();
        if (v == null) return;
        // This second request is also handed to replaceDefaultRequestHolder, taking over from the
        // sign-in request that triggered it.
        replaceDefaultRequestHolder(ApiManager.getInstance().getApi()
                .getUserMyProfile(appToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                        final PwdSigninView v = getView();
                        if (v == null) return;
                        if (response.code == 0) {
                            // The session is stored before closeSelf; the fragment also finishes
                            // on its own when it later sees a session.
                            SessionManager.getInstance().setSession(response.data);
                            v.closeSelf();
                        } else if (response.code == 2204) {
                            // community profile still has to be completed
                            v.startPerfectCommunityInfo(userId, appToken, username);
                        } else if (response.code == 2303) {
                            // user is blacklisted
                            v.onUserInBlackList(userId, username);
                        } else {
                            // Any other code shows the server's message; the user stays on the
                            // form and can try again.
                            v.showErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        final PwdSigninView v = getView();
                        if (v == null) return;
                        if (!NetworkUtil.hasActiveNetwork()) {
                            v.showErrorMsg("网络不给力");
                        } else {
                            v.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                }));
    }
}
