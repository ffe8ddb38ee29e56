/*
 * Fetches one page of the main list off the main thread and reports it to the base page proxy.
 * createPageLoadingRequest calls the main-list API, wraps each returned item in a
 * SelfViewHolderData, then on the main thread splits the response into a data list and an
 * ExtraPageMessage for notifyPageLoadingEnd. notifyPageLoadingEnd is called on each outcome except
 * a response that arrives after the view is gone. onInitBackground supplies the empty ViewData
 * that the fragment's content view is built with.
 */
package com.milera.community.module.active.main;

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

public class ActiveMainViewProxy extends BasePageViewProxy<ActiveMainView> {

    /**
     * getView() can later return null, and the loading code checks for that before starting a
     * request and again when the response arrives.
     */
    public ActiveMainViewProxy(ActiveMainView view) {
        super(view);
    }

    ///////////////////////////////////////////////////////////////////////////
    // view data
    ///////////////////////////////////////////////////////////////////////////

    class ViewData extends SessionCompareViewData {

    }

    @Override
    protected ViewData onInitBackground() {
        // The local managers are touched before the view data is built; the returned ViewData adds
        // no fields of its own.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    ///////////////////////////////////////////////////////////////////////////
    // data
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected Disposable createPageLoadingRequest(final int pageNumber) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNumber);
        ActiveMainView activeMainView = getView();
        // With no view the request is never started, yet the base is still told this page ended,
        // with no data and no message, and null stands in for the Disposable.
        if (activeMainView == null) {
            notifyPageLoadingEnd(pageNumber, null, null);
            return null;
        }

        // The API call and the map run on the io scheduler, and both consumers below run on the
        // Android main thread; the Disposable from subscribe is returned to the caller.
        return ApiManager.getInstance().getActiveApi().getMainList(pageNumber)
                .map(new Function<TrustedResponse<TrustedPage<TrustedActive>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedActive>> trustedPageTrustedResponse) throws Exception {
                        // Two nested transforms: the outer one rebuilds the response around a
                        // converted page, the inner one converts each TrustedActive in that page,
                        // so a page of 3 items becomes a page of 3 SelfViewHolderData.
                        return trustedPageTrustedResponse.transform(new Converter<TrustedPage<TrustedActive>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedActive> t) {
                                return t.transform(new Converter<TrustedActive, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedActive t) {
                                        // Every item is wrapped with the same fixed value -2034
                                        // together with its raw TrustedActive.
                                        return new SelfViewHolderData(-2034, t);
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
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> pageTrustedResponse) throws Exception {
                        // The view can go away while the request is in flight; the result is then
                        // dropped without calling notifyPageLoadingEnd.
                        ActiveMainView activeMainView = getView();
                        if (activeMainView == null) {
                            return;
                        }
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> dataList;
                        // Code 0 is success: totalPage and the list come from data, e.g.
                        // totalPages 5 gives totalPage 5. Any other code becomes a server error
                        // carrying the server's message and no list.
                        if (pageTrustedResponse.code == 0) {
                            // A code-0 response is expected to carry a non-null data body, since
                            // it is read without a check.
                            extraPageMessage.totalPage = pageTrustedResponse.data.totalPages;
                            dataList = pageTrustedResponse.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = pageTrustedResponse.message;
                            dataList = null;
                        }
                        notifyPageLoadingEnd(pageNumber, dataList, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Request and mapping failures end here, still on the main thread.
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Network state at failure time picks the category: no active network sets
                        // networkError with a fixed network message, otherwise serverError with a
                        // fixed busy message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extraPageMessage.networkError = true;
                            extraPageMessage.detailMessage = "网络不给力";
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        // Failures report no list, only the categorized message.
                        notifyPageLoadingEnd(pageNumber, null, extraPageMessage);
                    }
                });
    }
}
