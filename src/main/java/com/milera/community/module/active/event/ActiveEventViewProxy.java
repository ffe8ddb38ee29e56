/*
 * Loads event pages for the event list and reports each outcome through notifyPageLoadingEnd. For
 * a page number it calls the active API and converts each TrustedActive in the page into a
 * SelfViewHolderData. The request runs on the io scheduler and its results are delivered on the
 * Android main thread. Success, a non-zero response code and a thrown error each end in one
 * notifyPageLoadingEnd call. That call carries the page's items or an ExtraPageMessage describing
 * the failure.
 */
package com.milera.community.module.active.event;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedActive;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class ActiveEventViewProxy extends BasePageViewProxy<ActiveEventView> {

    public ActiveEventViewProxy(ActiveEventView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // LocalManagersInitHelper.touch runs on this init path before the view data is built.
        LocalManagersInitHelper.touch();

        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        // With no view attached, no request is made: the page is ended at once with no items and
        // no message, and null is returned.
        ActiveEventView view = getView();
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // Mapping, scheduling and subscribing form one chain; the Disposable from subscribe is
        // what this method returns.
        return ApiManager.getInstance().getActiveApi().getEventList(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedActive>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedActive>> response) throws Exception {
                        // The response and the page are each rebuilt through transform with a
                        // converter, so only the element type changes from TrustedActive to
                        // SelfViewHolderData.
                        return response.transform(new Converter<TrustedPage<TrustedActive>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedActive> data) {
                                return data.transform(new Converter<TrustedActive, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedActive data) {
                                        // Every item is wrapped with the same constant, -2034, as
                                        // first argument.
                                        return new SelfViewHolderData(-2034, data);
                                    }
                                });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                   // If the view went away while the request ran, the result is
                                   // dropped and notifyPageLoadingEnd is not called.
                                   ActiveEventView view = getView();
                                   if (view == null) {
                                       return;
                                   }

                                   List<SelfViewHolderData> rets = null;
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   // Code 0 counts as success, and totalPages and the item list
                                   // come from response.data; any other code reports a server
                                   // error with the server's message and null items.
                                   if (response.code == 0) {
                                       extraPageMessage.totalPage = response.data.totalPages;
                                       rets = response.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = response.message;
                                   }
                                   notifyPageLoadingEnd(pageNo, rets, extraPageMessage);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // The error is printed, then classified by a live network check:
                                // no active network gives a network error, otherwise a server
                                // error. Each case carries a fixed user-facing message and null
                                // items.
                                throwable.printStackTrace();
                                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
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

    /**
     * Adds nothing to SessionCompareViewData; comparison is whatever that base class provides.
     */
    class ViewData extends SessionCompareViewData {

    }

}
