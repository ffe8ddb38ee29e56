/*
 * Loads one user's fans page by page for a UserFansView. Background initialization returns an
 * empty session-comparable ViewData. Each page request reads the user id from the view, calls the
 * fans-list API on an IO thread, and reports the result on the main thread through
 * notifyPageLoadingEnd. The message object passed along carries the empty-list text, the total
 * page count, or the kind of error.
 */
package com.milera.community.module.userfans;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class UserFansViewProxy extends BasePageViewProxy<UserFansView> {

    class ViewData extends SessionCompareViewData {

    }

    public UserFansViewProxy(UserFansView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final UserFansView view = getView();
        // With no view there is no user id to ask for, so loading ends at once with no data and no
        // message, and null is returned instead of a request.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // The network call runs on Schedulers.io and its results arrive on the Android main
        // thread; the resulting Disposable is returned to the caller.
        return ApiManager.getInstance()
                .getApi()
                .getUserFansList(view.getUserId(), pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse) throws Exception {
                        UserFansView view = getView();
                        // The view may have gone away while the request was in flight; in that
                        // case the result is dropped and notifyPageLoadingEnd is not called for
                        // this page.
                        if (view == null) {
                            return;
                        }
                        List<SelfViewHolderData> pageData = null;
                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        extraPageMessage.emptyDataText = "还没有粉丝";
                        // Code 0 means success, and totalPages and the info list are passed on.
                        // Any other code marks a server error that carries the server's message,
                        // and pageData stays null.
                        if (trustedResponse.code == 0) {
                            extraPageMessage.totalPage = trustedResponse.data.totalPages;
                            pageData = trustedResponse.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = trustedResponse.message;
                        }
                        notifyPageLoadingEnd(pageNo, pageData, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // With no active network the failure is reported as a network error;
                        // otherwise it is reported as a server error. Both cases send a
                        // user-facing message and no data.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extraPageMessage.networkError = true;
                            extraPageMessage.detailMessage = "网络不给力";
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extraPageMessage);
                    }
                });
    }
}
