/*
 * Loads pages of a mark folder's contents for ProfileMarkContentView. Init does no network work
 * and returns an empty ViewData; each page is requested in createPageLoadingRequest on the io
 * scheduler, and the result is handled on the main thread. The outcome reaches
 * notifyPageLoadingEnd together with an ExtraPageMessage that carries the total page count or the
 * error kind and text. A success that arrives after the view is gone is dropped without notifying.
 */
package com.milera.community.module.profilemark.content;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class ProfileMarkContentViewProxy extends BasePageViewProxy<ProfileMarkContentView> {

    /**
     * Carries no fields of its own; it serves as the init result that the fragment's Content
     * helper binds to.
     */
    class ViewData extends SessionCompareViewData {

    }

    public ProfileMarkContentViewProxy(ProfileMarkContentView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        // Creating the view data needs no request; the list itself is loaded page by page.
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        ProfileMarkContentView view = getView();
        if (view == null) {
            // Ends this page's loading at once with no items and no message, because there is no
            // folder id to ask for.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // The returned Disposable lets the caller cancel the request while it is still pending.
        return ApiManager.getInstance().getApi()
                .getMarkFolderContentList(view.getMarkFolderId(), pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> r) throws Exception {
                                   // The view may have gone while the request ran; its result is
                                   // then ignored.
                                   if (getView() == null) {
                                       return;
                                   }
                                   List<SelfViewHolderData> items = null;
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   // Code 0 takes the page: totalPages 3 gives totalPage 3 and the
                                   // items from info. Any other code leaves items null, sets
                                   // serverError and passes on the server's message.
                                   if (r.code == 0) {
                                       extraPageMessage.totalPage = r.data.totalPages;
                                       items = r.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = r.message;
                                   }
                                   notifyPageLoadingEnd(pageNo, items, extraPageMessage);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable t) throws Exception {
                                t.printStackTrace();
                                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                // With no active network the failure counts as a network error;
                                // otherwise it is shown as a server error. Each case has its own
                                // fixed message.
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
