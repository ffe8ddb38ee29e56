/*
 * Sends one link change to the server and applies it to the local session on success. The request
 * runs on the io scheduler, and its answer is handled on the main thread. Code 0 stores the value
 * in the session user's linkMap under both the prefixed and the unprefixed key, refreshes the
 * session and closes the screen. Other codes and thrown errors are shown as messages while the
 * view still exists.
 */
package com.milera.community.module.ext.editor.session.link;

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

import java.util.HashMap;

import timber.log.Timber;

public class LinkEditorViewProxy extends BaseViewProxy<LinkEditorView> {

    public LinkEditorViewProxy(LinkEditorView view) {
        super(view);
    }

    @Override // called in background thread
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return newViewData();
    }

    protected ViewData newViewData() {
        return new ViewData();
    }

    /**
     * Nothing to prepare once the view is ready.
     */
    @Override // called in main thread
    public void onReady() {

    }

    public void requestServerUpdateLink(final String linkKey, final String linkValue) {
        Disposable requestDisposable = ApiManager.getInstance().getApi()
                .sessionUpdateLink(linkKey, linkValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Object> o) throws Exception {
                        LinkEditorView view = getView();
                        // If the view is gone, the local link map is still updated on success, but
                        // the screen is not closed and no toast is shown.
                        if (o.code == 0) {
                            TrustedUser user = SessionManager.getInstance().getSession().user;
                            if (user == null) {
                                Timber.e("user is null");
                            } else {
                                // linkMap is created on first use, so a user without links can
                                // still save one.
                                if (user.linkMap == null) {
                                    user.linkMap = new HashMap<>();
                                }
                                user.linkMap.put(linkKey, linkValue);
                                // 同时保存带 "link" 前缀与不带前缀的两种键
                                if (!linkKey.startsWith("link")) {
                                    user.linkMap.put("link" + linkKey, linkValue);
                                } else {
                                    user.linkMap.put(linkKey.substring("link".length()), linkValue);
                                }
                                // The changed user is passed back to SessionManager through
                                // refreshSessionLastModify.
                                SessionManager.getInstance().refreshSessionLastModify(user, true);

                                if (view != null) {
                                    view.requestFinishActivity();
                                }
                            }
                        } else if (view != null) {
                            SimpleToastUtil.showServerError(o.code, o.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        LinkEditorView view = getView();
                        if (view == null) {
                            return;
                        }
                        // With no active network the failure is shown as a network error,
                        // otherwise as a generic server error.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                });
        // The disposable is handed to the base proxy's default request holder.
        replaceDefaultRequestHolder(requestDisposable);
    }

    /**
     * Adds nothing to the session compare data; the fragment reads the user from its session.
     */
    protected class ViewData extends SessionCompareViewData {

    }
}
