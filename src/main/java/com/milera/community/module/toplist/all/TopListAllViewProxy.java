/*
 * Loads pages of the overall top list for a TopListAllView and reports each one back through
 * notifyPageLoadingEnd. createPageLoadingRequest fetches a page from the top API. It turns every
 * TrustedTopListItem into a SelfViewHolderData whose holder type follows topStyle, and on page 0
 * it tags the first three entries with their rank index. The result is then handed over on the
 * main thread. Server-coded failures and thrown errors are turned into an ExtraPageMessage. A
 * success that arrives after the view is gone is dropped.
 */
package com.milera.community.module.toplist.all;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTopListItem;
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

public class TopListAllViewProxy extends BasePageViewProxy<TopListAllView> {

    public TopListAllViewProxy(TopListAllView view) {
        super(view);
    }

    @Override
    protected TopListAllViewProxy.ViewData onInitBackground() {
        // Touches LocalManagersInitHelper before building the page's view data. The returned
        // ViewData adds no fields to SessionCompareViewData.
        LocalManagersInitHelper.touch();
        return new TopListAllViewProxy.ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        // With no view attached there is nothing to render. Loading is closed at once with a null
        // list and a null message, no request is made, and the caller receives a null Disposable.
        if (getView() == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // The request and both map steps run on the io scheduler and only the two consumers run on
        // the main thread, so building the list never blocks the UI.
        return ApiManager.getInstance().getTopApi().getWorkTopListAll(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>> response) throws Exception {
                        return response.transform(new Converter<TrustedPage<TrustedTopListItem>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> page) {
                                return page.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedTopListItem trustedTopListItem) {
                                        // topStyle picks between holder types -2046 and -2047.
                                        // Both branches attach the same bottom-divider extra, so
                                        // the holder type is the only difference.
                                        if (trustedTopListItem.topStyle) {
                                            SelfViewHolderData data = new SelfViewHolderData(-2046, trustedTopListItem);
                                            data.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                            return data;
                                        } else {
                                            SelfViewHolderData data = new SelfViewHolderData(-2047, trustedTopListItem);
                                            data.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                            return data;
                                        }
                                    }
                                });
                            }
                        });
                    }
                })
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // tag the first three items of the first page with their rank index
                        if (null != response.data && response.data.pageNo == 0 && response.data.info != null) {
                            int size = response.data.info.size();
                            // Bounded by both the list size and 3. With two items, only indexes 0
                            // and 1 receive the strings "0" and "1". Pages other than 0, and a
                            // null data or info, are left untouched.
                            for(int i = 0; i < size && i < 3; i++) {
                                response.data.info.get(i).putExtraData("extra_object_1", String.valueOf(i));
                            }
                        }
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // A response that arrives after the view is gone is discarded without
                        // calling notifyPageLoadingEnd.
                        if (getView() == null) return;
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> dataList = null;
                        // Code 0 counts as success. If data is null there, the list stays null and
                        // totalPage keeps its default. Any other code is marked as a server error
                        // and carries the server's message.
                        if (response.code == 0) {
                            if (response.data != null) {
                                // totalPage is copied from the response so the paging base can
                                // tell how many pages exist.
                                extraPageMessage.totalPage = response.data.totalPages;
                                dataList = response.data.info;
                            }
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, dataList, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Thrown errors never carry data. They are classed by network state at the
                        // moment of failure.
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // With no active network the error is flagged as a network error.
                        // Otherwise it is flagged as a server error, each with its own fixed
                        // user-facing text.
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
     * Holds no data of its own and serves as the view data type returned by onInitBackground.
     */
    class ViewData extends SessionCompareViewData {

    }

}
