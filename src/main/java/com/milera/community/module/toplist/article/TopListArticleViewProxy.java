/*
 * Deprecated loader for the article top list that feeds a TopListArticleView through
 * notifyPageLoadingEnd. It fetches a page from the top API, maps every TrustedTopListItem to a
 * SelfViewHolderData whose holder type follows topStyle, and delivers the result on the main
 * thread. Unlike the overall list, no rank tags are added. Server-coded failures and thrown errors
 * become an ExtraPageMessage, and a success that arrives after the view is gone is dropped.
 */
package com.milera.community.module.toplist.article;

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

@Deprecated
public class TopListArticleViewProxy extends BasePageViewProxy<TopListArticleView> {

    public TopListArticleViewProxy(TopListArticleView view) {
        super(view);
    }

    @Override
    protected TopListArticleViewProxy.ViewData onInitBackground() {
        // Touches LocalManagersInitHelper before returning an empty ViewData.
        LocalManagersInitHelper.touch();
        return new TopListArticleViewProxy.ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        // Without a view, loading ends immediately with null list and message, and no Disposable
        // is returned.
        if (getView() == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // The request and the mapping run on the io scheduler, and both consumers run on the main
        // thread.
        return ApiManager.getInstance().getTopApi().getArticleTopListAll(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>> response) throws Exception {
                        return response.transform(new Converter<TrustedPage<TrustedTopListItem>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> page) {
                                return page.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedTopListItem trustedTopListItem) {
                                        // topStyle selects holder type -2046 or -2047. Both get
                                        // the same bottom-divider extra.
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
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // A response that arrives after the view is gone is discarded, and loading
                        // is not reported as ended.
                        if (getView() == null) return;
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> dataList = null;
                        // Code 0 takes totalPages and the item list from data. Any other code is
                        // flagged as a server error with the server's message and a null list.
                        if (response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            dataList = response.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, dataList, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Thrown errors are reported without data and are classed by network state
                        // at the moment of failure.
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // With no active network the error is flagged as a network error.
                        // Otherwise it is flagged as a server error, each with its own fixed
                        // message.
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
     * Field-less view data type that the fragment casts back in createPageContentView.
     */
    class ViewData extends SessionCompareViewData {
    }

}
