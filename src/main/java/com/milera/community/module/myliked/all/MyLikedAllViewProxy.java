/*
 * Loads liked items page by page for the all-items list. createPageLoadingRequest fetches one page
 * from the API, inserts a total-count header row into a non-empty page 0, and reports items, total
 * pages or an error through notifyPageLoadingEnd. The view is checked before the request and again
 * on delivery. With no view at the start, loading ends at once with no items and no request is
 * made.
 */
package com.milera.community.module.myliked.all;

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
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class MyLikedAllViewProxy extends BasePageViewProxy<MyLikedAllView> {

    public MyLikedAllViewProxy(MyLikedAllView view) {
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

        MyLikedAllView view = getView();
        // With no view the load ends immediately with null items and no extra message, and null is
        // returned instead of a subscription.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // The request and the header mapping run on the IO scheduler and both consumers on the
        // Android main thread, so results reach notifyPageLoadingEnd on the main thread.
        return ApiManager.getInstance().getApi()
                .getMyLikedList(-1, pageNo)
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // The header is added only for a successful page 0 with at least one item:
                        // for totalCount 37 a row whose text holds 37 goes in at index 0, so page
                        // 0 grows by one row and later pages are untouched.
                        if (pageNo == 0 && response.code == 0 && response.data != null) {
                            if (response.data.info != null && !response.data.info.isEmpty()) {
                                int totalCount = response.data.totalCount;
                                // header row with the total count, shown above the first page
                                SelfViewHolderData data = new SelfViewHolderData(
                                        -2040,
                                        "共赞过 " + totalCount + " 组作品");
                                response.data.info.add(0, data);
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                            @Override
                            public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                // The view may be gone by delivery; the result is then dropped
                                // without calling notifyPageLoadingEnd.
                                MyLikedAllView view = getView();
                                if (view == null) {
                                    return;
                                }
                                List<SelfViewHolderData> info = null;
                                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                // Code 0 is success: total pages and items come from data, or are
                                // left unset and null when data is null; any other code is a
                                // server error carrying the server's message, with null items.
                                if (response.code == 0) {
                                    if (response.data != null) {
                                        extraPageMessage.totalPage = response.data.totalPages;
                                        info = response.data.info;
                                    }
                                } else {
                                    extraPageMessage.serverError = true;
                                    extraPageMessage.detailMessage = response.message;
                                }
                                notifyPageLoadingEnd(pageNo, info, extraPageMessage);
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                // A thrown error is classed by connectivity at handling time: no
                                // active network gives a network error, otherwise a server error,
                                // each with a fixed message; items are null either way.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    extraPageMessage.networkError = true;
                                    extraPageMessage.detailMessage = "网络不给力";
                                } else {
                                    extraPageMessage.serverError = true;
                                    extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                                }
                                notifyPageLoadingEnd(pageNo, null, extraPageMessage);
                            }
                        }
                );
    }

    /**
     * Session-comparing view data with no fields of its own.
     */
    class ViewData extends SessionCompareViewData {
    }
}
