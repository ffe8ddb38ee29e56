/*
 * Loads pages of a ranked list for TopListSubView on the io scheduler and delivers them on the
 * main thread. The view's id picks between the all-articles list and one sub-category. Each raw
 * item is wrapped in SelfViewHolderData with a holder type and divider extra, the first three
 * items of page 0 are tagged with their rank, and every outcome (data, server error, thrown error)
 * is reported through notifyPageLoadingEnd with a filled ExtraPageMessage.
 */
package com.milera.community.module.toplist.sub;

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

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class TopListSubViewProxy extends BasePageViewProxy<TopListSubView> {
    
    public TopListSubViewProxy(TopListSubView view) {
        super(view);
    }
    
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }
    
    /**
     * Adds no fields; all of its comparison behaviour comes from SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {
    
    }
    
    @Override
    protected Disposable createPageLoadingRequest(int requestPageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", requestPageNo);
        TopListSubView view = getView();
        // With no view attached, loading is ended at once with no data and no request is made, so
        // the null Disposable means nothing is running.
        if (view == null) {
            notifyPageLoadingEnd(requestPageNo, null, null);
            return null;
        }
        
        // The id is read once on the calling thread; the background work uses only this captured
        // value, not the view.
        final int id = view.getArgId();
        return Single.<TrustedResponse<TrustedPage<TrustedTopListItem>>>fromCallable(() -> {
            // The blocking calls run inside fromCallable, so they execute on the io scheduler
            // chosen by subscribeOn below rather than on the caller's thread.
            if (id <= 0) {
                return ApiManager.getInstance().getTopApi().getArticleTopListAll(requestPageNo)
                        .blockingGet();
            } else {
                return ApiManager.getInstance().getTopApi().getWorkTopListSubCategory(id, requestPageNo)
                        .blockingGet();
            }
        }).map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>> trustedResponse) throws Exception {
                return trustedResponse.transform(new Converter<TrustedPage<TrustedTopListItem>, TrustedPage<SelfViewHolderData>>() {
                    @Override
                    public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> from) {
                        return from.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                            @Override
                            public SelfViewHolderData convert(TrustedTopListItem from) {
                                // The two branches differ only in holder type; both attach the
                                // same bottom-divider extra.
                                if (from.topStyle) {
                                    SelfViewHolderData data = new SelfViewHolderData(-2046, from);
                                    data.putExtraData("item_horizontal_bottom_dividers", new int[] {2});
                                    return data;
                                } else {
                                    SelfViewHolderData data = new SelfViewHolderData(-2047, from);
                                    data.putExtraData("item_horizontal_bottom_dividers", new int[] {2});
                                    return data;
                                }
                            }
                        });
                    }
                });
            }
        }).map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(TrustedResponse<TrustedPage<SelfViewHolderData>> trustedPageTrustedResponse) throws Exception {
                // mark the first three items of the first page with their rank
                if (trustedPageTrustedResponse.data != null && trustedPageTrustedResponse.data.pageNo == 0 && trustedPageTrustedResponse.data.info != null) {
                    int count = trustedPageTrustedResponse.data.info.size();
                    // Ranks are zero-based strings: a first page of 10 items tags items 0, 1 and 2
                    // with "0", "1" and "2", while a page of 2 tags only both of them. The page
                    // number checked is the one in the response, not requestPageNo.
                    for (int i = 0; i < count && i < 3; ++i) {
                        SelfViewHolderData data = trustedPageTrustedResponse.data.info.get(i);
                        data.putExtraData("extra_object_1", i + "");
                    }
                }
                return trustedPageTrustedResponse;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> resp) throws Exception {
                        // If the view went away while the request ran, the result is dropped and
                        // notifyPageLoadingEnd is not called.
                        TopListSubView view = getView();
                        if (view == null) {
                            return;
                        }
                        
                        List<SelfViewHolderData> result = null;
                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                        // Code 0 counts as success; if data is still null, the page ends with a
                        // null result and an extra with none of the error flags set.
                        if (resp.code == 0) {
                            if (resp.data != null) {
                                // totalPages from the response lets the base class decide whether
                                // further pages exist.
                                extra.totalPage = resp.data.totalPages;
                                result = resp.data.info;
                            }
                        } else {
                            extra.serverError = true;
                            extra.detailMessage = resp.message;
                        }
                        notifyPageLoadingEnd(requestPageNo, result, extra);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                        // Any exception in the chain, including a failed blocking call, lands
                        // here; with no active network it is reported as a network error,
                        // otherwise as a server error, each with a fixed user-facing message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extra.networkError = true;
                            extra.detailMessage = "网络不给力";
                        } else {
                            extra.serverError = true;
                            extra.detailMessage = "服务器忙, 请稍后再试";
                        }
                        // Passing a null result with an error extra ends loading for this page, so
                        // the base class can show the error and offer a retry.
                        notifyPageLoadingEnd(requestPageNo, null, extra);
                    }
                });
    }
    
}
