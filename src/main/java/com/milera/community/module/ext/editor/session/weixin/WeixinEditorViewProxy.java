/*
 * Sends a weixin setting update and applies it locally once the server accepts it. The request
 * runs on the io scheduler, and both outcomes are handled on the main thread. A code of 0 writes
 * weixin and weixinOnlyMine into the session user, refreshes the session and closes the screen.
 * Other codes and errors only show a toast.
 */
package com.milera.community.module.ext.editor.session.weixin;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BaseViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.util.SimpleToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

public class WeixinEditorViewProxy extends BaseViewProxy<WeixinEditorView> {

    public WeixinEditorViewProxy(WeixinEditorView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        final ViewData viewData = newViewData();

        return viewData;
    }

    protected ViewData newViewData() {
        return new ViewData();
    }

    /**
     * Each call starts a new request; the values are captured so the success path writes exactly
     * what was sent.
     */
    public void requestServerUpdateWeixinSetting(final String weixin, final boolean weixinOnlyMine) {
        Disposable request = ApiManager.getInstance().getApi().sessionUpdateWeixin(weixin, weixinOnlyMine)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Object> response) throws Exception {
                        // If the view is gone when the answer arrives, even a successful answer
                        // leaves the local session user unchanged.
                        WeixinEditorView view = getView();
                        if (view == null) {
                            return;
                        }

                        if (response.code == 0) {
                            // The user is read from SessionManager when the answer arrives, not
                            // taken from the fragment's Content.
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                                return;
                            }

                            user.weixin = weixin;
                            user.weixinOnlyMine = weixinOnlyMine;

                            SessionManager.getInstance().refreshSessionLastModify(user, true);

                            view.requestFinishActivity();
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The error is printed before the view check, so it is logged even after
                        // the screen has closed.
                        throwable.printStackTrace();

                        if (getView() == null) {
                            return;
                        }

                        // With no active network, the failure shows as a network error; otherwise
                        // it shows as a generic server error.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                });

        // The Disposable goes to replaceDefaultRequestHolder; this class keeps no other reference
        // to it.
        replaceDefaultRequestHolder(request);
    }

    @Override
    public void onReady() {

    }

    protected class ViewData extends SessionCompareViewData {

    }

}
