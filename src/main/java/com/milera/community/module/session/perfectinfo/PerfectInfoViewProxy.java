/*
 * Runs the multi-step submit that completes a signed-in user's community profile, then stores the
 * resulting session. ViewData starts from the view's user id and token plus default sex,
 * profession and city values. requestSubmit chains four steps on an io thread: decide whether the
 * username must be sent, update it, register the profile with an optional avatar, then fetch the
 * user's profile. The result is delivered on the main thread. Three fields remember what the last
 * submit got through, so a retry after a later step fails skips steps that already worked.
 */
package com.milera.community.module.session.perfectinfo;

import android.text.TextUtils;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPic;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedSimpleInfo;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;

public class PerfectInfoViewProxy extends BaseViewProxy<PerfectInfoView> {
    /**
     * Username the server last accepted; set as soon as the username step returns code 0, even if
     * a later step then fails.
     */
    private String mLastSuccessUsername;
    /**
     * Avatar path and name (with the next field) are recorded only after the register step returns
     * code 0, so a failed register makes the next submit upload the avatar again.
     */
    private String mLastSuccessFacePath;
    private String mLastSuccessFaceName;

    public PerfectInfoViewProxy(PerfectInfoView view) {
        super(view);
    }

    @Override
    protected PerfectInfoViewProxy.ViewData onInitBackground() {
        // Called before building ViewData, so any local managers it prepares are in place before
        // the proxy reports ready.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    public void onReady() {
    }

    /**
     * Mutable form state the view edits before submit; requestSubmit reads it back through a cast
     * of mDynamicViewData.
     */
    class ViewData extends SessionCompareViewData {
        public int userId;
        public String appToken;

        public String username;

        public int sex = 1;
        public String sexName = "男";

        /**
         * Profession and city start at fixed ids paired with their display names; the view is
         * expected to change both fields of a pair together.
         */
        public int professionId = 12;
        public String professionName = "设计爱好者";

        public int cityId = 4170;
        public String cityName = "北京";

        /**
         * Chosen avatar; when null, no avatar path or name is sent on register.
         */
        public TrustedPic avatar;

        /**
         * Reads the user id and token from the view when ViewData is built; with no view, userId
         * stays 0 and appToken null.
         */
        private ViewData() {
            PerfectInfoView v = getView();
            if (v != null) {
                userId = v.getParamUserId();
                appToken = v.getParamAppToken();
            }
        }
    }

    public void requestSubmit() {
        // Does nothing until initialisation has produced the ViewData that the cast below depends
        // on.
        if (!isPrepared()) return;
        final PerfectInfoView v = getView();
        if (v == null) return;
        final ViewData viewData = (ViewData) mDynamicViewData;
        // Clears any error from a previous attempt before starting.
        v.showErrorMsg(null);
        // Copies everything into final locals now, so later edits to the form during the request
        // do not change what this submit sends.
        final String finalUsername = viewData.username;
        // This token is read from the view at submit time and used only for the username update;
        // register and profile use viewData.appToken, captured when ViewData was built.
        final String token = v.getParamAppToken();
        String face1 = null;
        String face2 = null;
        if (viewData.avatar != null) {
            face1 = viewData.avatar.path;
            face2 = viewData.avatar.name;
        }
        final String finalFacePath = face1;
        final String finalFaceName = face2;
        replaceDefaultRequestHolder(Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Returns false (skip) for an empty username or one equal to the last accepted
                // one; e.g. after "a" succeeded and register failed, resubmitting "a" goes
                // straight to register.
                if (TextUtils.isEmpty(finalUsername)) {
                    return false;
                } else if (finalUsername.equals(mLastSuccessUsername)) {
                    return false;
                } else {
                    return true;
                }
            }
        }).map(new Function<Boolean, TrustedResponse<TrustedSimpleInfo>>() {
            @Override
            public TrustedResponse<TrustedSimpleInfo> apply(Boolean has) throws Exception {
                // A skipped update becomes a synthetic code-0 response, so the next step treats it
                // like a successful update and no request is made.
                if (!has) {
                    TrustedResponse<TrustedSimpleInfo> response = new TrustedResponse<>();
                    response.code = 0;
                    return response;
                } else {
                    // blockingGet is usable here because the whole chain runs on the io scheduler,
                    // not the main thread.
                    return ApiManager.getInstance().getPassportApi()
                            .updateUsername2(finalUsername, viewData.userId, token).blockingGet();
                }
            }
        }).map(new Function<TrustedResponse<TrustedSimpleInfo>, TrustedResponse<Object>>() {
            @Override
            public TrustedResponse<Object> apply(TrustedResponse<TrustedSimpleInfo> response) throws Exception {
                // A failed username update ends the chain early: the response is converted with a
                // null payload and passed on, keeping its code, so the later steps skip straight
                // to showing it.
                if (response.code != 0) {
                    return response.transform(new Converter<TrustedSimpleInfo, Object>() {
                        @Override
                        public TrustedUser convert(TrustedSimpleInfo value) {
                            return null;
                        }
                    });
                } else {
                    mLastSuccessUsername = finalUsername;

                    // only upload the face again when it changed since the last successful submit
                    String facePath = finalFacePath;
                    String faceName = finalFaceName;
                    // The avatar is sent only when both path and name are present and differ from
                    // the last accepted pair; e.g. path "p", name "n" already accepted means both
                    // are sent as null.
                    if (!TextUtils.isEmpty(finalFacePath) && !TextUtils.isEmpty(finalFaceName)) {
                        if (finalFacePath.equals(mLastSuccessFacePath) && finalFaceName.equals(mLastSuccessFaceName)) {
                            facePath = null;
                            faceName = null;
                        }
                    } else {
                        facePath = null;
                        faceName = null;
                    }

                    return ApiManager.getInstance().getApi()
                            .sessionRegister(viewData.sex, viewData.professionId, viewData.cityId, viewData.appToken,
                                    facePath, faceName)
                            .blockingGet();
                }
            }
        }).map(new Function<TrustedResponse<Object>, TrustedResponse<TrustedUser>>() {
            @Override
            public TrustedResponse<TrustedUser> apply(@NonNull TrustedResponse<Object> response) throws Exception {
                // On code 0 the avatar just sent (the original pair, not the nulled one) is
                // recorded as accepted before fetching the profile.
                if (response.code == 0) {
                    mLastSuccessFacePath = finalFacePath;
                    mLastSuccessFaceName = finalFaceName;
                    return ApiManager.getInstance().getApi().getUserMyProfile(viewData.appToken)
                            .blockingGet();
                } else {
                    return response.transform(new Converter<Object, TrustedUser>() {
                        @Override
                        public TrustedUser convert(Object value) {
                            return null;
                        }
                    });
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedUser>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedUser> response) throws Exception {
                        // The view may have been destroyed while the request ran, so it is fetched
                        // again and the result is dropped if it is gone.
                        final PerfectInfoView v = getView();
                        if (v == null) return;
                        if (response.code == 0) {
                            // The session is stored before the view is told, so anything the view
                            // starts on success already sees it.
                            SessionManager.getInstance().setSession(response.data);
                            v.notifySubmitSuccess();
                        } else {
                            v.showErrorMsg(response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        final PerfectInfoView v = getView();
                        if (v == null) return;
                        // Any thrown error becomes one of two messages, chosen by whether a
                        // network connection is active.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            v.showErrorMsg("网络不给力");
                        } else {
                            v.showErrorMsg("服务繁忙，请稍候");
                        }
                    }
                }));
    }
}
