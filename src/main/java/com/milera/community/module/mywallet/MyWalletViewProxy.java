/*
 * Loads the wallet page. For page 0 it fetches the balance first and then, if that succeeds, the
 * order list; later pages fetch only orders. Both calls block inside one Single on an IO thread,
 * and results arrive on the main thread. There, any balance header is pushed to the view through
 * showHeaderData before notifyPageLoadingEnd reports the orders. Errors thrown anywhere in the
 * chain are turned into network or server messages based on current connectivity.
 */
package com.milera.community.module.mywallet;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class MyWalletViewProxy extends BasePageViewProxy<MyWalletView> {
    public MyWalletViewProxy(MyWalletView view) {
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
        final MyWalletView view = getView();
        if (view == null) {
            // With no view, the load is reported finished with no data and no message, and null is
            // returned in place of a Disposable.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // A new list is made for each request. It is filled on the IO thread inside the callable
        // and read later on the main thread in the success consumer.
        final List<SelfViewHolderData> headersData = new ArrayList<SelfViewHolderData>();
        return Single.fromCallable(new Callable<TrustedResponse<Long>>() {
            @Override
            public TrustedResponse<Long> call() throws Exception {
                // Only page 0 fetches the balance; a successful balance becomes a -2110 header
                // item carrying the balance value.
                if (pageNo == 0) {
                    TrustedResponse<Long> response = ApiManager.getInstance().getWalletApi().getBalance().blockingGet();
                    if (response.code == 0) {
                        // balance header shown above the first page
                        SelfViewHolderData dataItem = new SelfViewHolderData(-2110, response.data);
                        headersData.add(dataItem);
                    }
                    // The balance response is returned whether or not it succeeded, so the map
                    // step can check its code.
                    return response;
                } else {
                    // Later pages skip the balance call; the map step ignores this placeholder
                    // because it checks the code only for page 0.
                    return new TrustedResponse<>();
                }
            }
        })
        .map(new Function<TrustedResponse<Long>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(TrustedResponse<Long> longTrustedResponse) throws Exception {
                // A failed balance on page 0 ends the load here: the order list is not requested,
                // and the response is converted with a converter that returns null for the page
                // data.
                if (pageNo == 0
                        && longTrustedResponse.code != 0) {
                    return longTrustedResponse.transform(new Converter<Long, TrustedPage<SelfViewHolderData>>() {
                        @Override
                        public TrustedPage<SelfViewHolderData> convert(Long value) {
                            return null;
                        }
                    });
                } else {
                    // Page 0 with a good balance, or any later page, fetches that page of orders.
                    // It blocks because the chain already runs on an IO thread.
                    return ApiManager.getInstance().getWalletApi().getOrderList2(pageNo).blockingGet();
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                // The view may have gone away during the two calls; in that case nothing is shown
                // or reported.
                MyWalletView view = getView();
                if (view == null) {
                    return;
                }

                List<SelfViewHolderData> viewHolderData = null;
                DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                // The text used when a page has no transactions.
                extraPageMessage.emptyDataText = "暂无交易记录";

                // Headers go to the view before the page is reported, and only for page 0 when the
                // balance succeeded.
                if (pageNo == 0 && !headersData.isEmpty()) {
                    view.showHeaderData(headersData);
                }

                // Code 0 supplies totalPages and the items; any other code, including a failed
                // balance carried forward, is reported as a server error with the response
                // message.
                if (response.code == 0) {
                    extraPageMessage.totalPage = response.data.totalPages;
                    viewHolderData = response.data.info;
                } else {
                    extraPageMessage.serverError = true;
                    extraPageMessage.detailMessage = response.message;
                }
                notifyPageLoadingEnd(pageNo, viewHolderData, extraPageMessage);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                throwable.printStackTrace();

                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                // A throwable from either blocking call lands here and is classified by whether a
                // network is active at this moment.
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
     * Adds nothing to SessionCompareViewData; it is the view data type that Content is built with.
     */
    class ViewData extends SessionCompareViewData {

    }
}
