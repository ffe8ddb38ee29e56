/*
 * Fetches one page of top-list works per request and feeds it to the paging base class.
 * createPageLoadingRequest asks the view for its target id and picks either the all-categories
 * endpoint or the per-category endpoint. Both chains convert every item into a SelfViewHolderData
 * on the io scheduler, then switch to the main thread. The result or failure is reported through
 * notifyPageLoadingEnd with an ExtraPageMessage that carries either the total page count or the
 * network or server error flags.
 */
package com.milera.community.module.toplist.tab;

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
public class TopListTabViewProxy extends BasePageViewProxy<TopListTabView> {

    public TopListTabViewProxy(TopListTabView view) {
        super(view);
    }

    /**
     * Touches the local managers first, then returns the empty ViewData whose type the fragment's
     * createPageContentView casts to.
     */
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        ViewData viewData = new ViewData();
        return viewData;
    }

    /**
     * Returns the subscription for the page request, or null when there is no view to report to.
     */
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        TopListTabView view = getView();
        // Without a view there is no target id, so the load is ended at once with no data and no
        // message, and the page load still finishes.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        int targetId = view.getTargetId();

        // Example: an id of 0 or below, including the default when the fragment had no arguments,
        // loads the list over all categories; an id of 12 loads that category's list.
        if (targetId <= 0) {
            return createWorkTopListAll(pageNo);
        }
        return createWorkTopListSubCategory(targetId, pageNo);
    }

    /**
     * Requests page pageNo of the all-categories list. map runs on the io scheduler because
     * observeOn comes after it, so only the subscriber callbacks run on the main thread.
     */
    private Disposable createWorkTopListAll(final int pageNo) {
        return ApiManager.getInstance()
                .getTopApi()
                .getWorkTopListAll(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>> trustedResponse) throws Exception {
                        return trustedResponse.transform(new Converter<TrustedPage<TrustedTopListItem>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> origin) {
                                return origin.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedTopListItem origin) {
                                        // topStyle picks between the two self view holder types,
                                        // and both variants carry the same divider extra.
                                        if (origin.topStyle) {
                                            SelfViewHolderData holderData = new SelfViewHolderData(-2046, origin);
                                            // Every row gets the same one-element array under this
                                            // key.
                                            holderData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                            return holderData;
                                        } else {
                                            SelfViewHolderData holderData = new SelfViewHolderData(-2047, origin);
                                            holderData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                            return holderData;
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
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedPageTrustedResponse) throws Exception {
                        TopListTabView view = getView();
                        if (view == null) {
                            //View has been recycled, skip it
                            return;
                        }

                        // pageData stays null on a server error, so the base class receives no
                        // rows alongside the error flags.
                        List<SelfViewHolderData> pageData = null;
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Code 0 is the only success case. It supplies the total page count, which
                        // goes to the paging base together with the page's converted rows.
                        if (trustedPageTrustedResponse.code == 0) {
                            extraPageMessage.totalPage = trustedPageTrustedResponse.data.totalPages;
                            pageData = trustedPageTrustedResponse.data.info;
                        } else {
                            // For a nonzero code the data is not read, and the server's own
                            // message is forwarded as the detail text.
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = trustedPageTrustedResponse.message;
                        }
                        notifyPageLoadingEnd(pageNo, pageData, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Any failure, whether in the request or in the map conversion, ends up in
                        // this consumer.
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Connectivity is checked when the failure arrives. No active network
                        // marks a network error; otherwise the failure is reported as a server
                        // error, each with its own fixed message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extraPageMessage.networkError = true;
                            extraPageMessage.detailMessage = "网络不给力";
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        // Failures always pass null data, so the page ends with only the error
                        // message.
                        notifyPageLoadingEnd(pageNo, null, extraPageMessage);
                    }
                });
    }

    /**
     * Same chain as createWorkTopListAll, except that the request is scoped to targetId, which is
     * always greater than 0 here. Changes to conversion or error handling must be made in both
     * chains.
     */
    private Disposable createWorkTopListSubCategory(final int targetId, final int pageNo) {
        return ApiManager.getInstance()
                .getTopApi()
                .getWorkTopListSubCategory(targetId, pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>> trustedResponse) throws Exception {
                        return trustedResponse.transform(new Converter<TrustedPage<TrustedTopListItem>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> origin) {
                                return origin.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedTopListItem origin) {
                                        // Same holder-type choice as the all-categories list, so
                                        // both endpoints render identical rows.
                                        if (origin.topStyle) {
                                            SelfViewHolderData holderData = new SelfViewHolderData(-2046, origin);
                                            holderData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                            return holderData;
                                        } else {
                                            SelfViewHolderData holderData = new SelfViewHolderData(-2047, origin);
                                            holderData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                            return holderData;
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
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedPageTrustedResponse) throws Exception {
                        TopListTabView view = getView();
                        if (view == null) {
                            //View has been recycled, skip it
                            return;
                        }

                        List<SelfViewHolderData> pageData = null;
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Same success test as the all-categories list: code 0 yields the total
                        // page count and rows, and any other code forwards the server's message.
                        if (trustedPageTrustedResponse.code == 0) {
                            extraPageMessage.totalPage = trustedPageTrustedResponse.data.totalPages;
                            pageData = trustedPageTrustedResponse.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = trustedPageTrustedResponse.message;
                        }
                        notifyPageLoadingEnd(pageNo, pageData, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Network state decides the error kind here too, with the same two fixed
                        // messages.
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
     * Empty subclass whose comparison behaviour comes entirely from SessionCompareViewData. The
     * fragment's Content reloads the first page when that comparison reports a change.
     */
    class ViewData extends SessionCompareViewData {

    }
}
