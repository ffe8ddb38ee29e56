/*
 * Loads pages of ranked items for the fragment's category and turns each response into a page
 * result for the list. createPageLoadingRequest reads the id from the view and calls one of two
 * private builders, which differ only in the API call. Each builder fetches on the io scheduler,
 * maps every TrustedTopListItem into a SelfViewHolderData, and then, on the main thread, passes
 * the list and an ExtraPageMessage to notifyPageLoadingEnd. The ExtraPageMessage carries the total
 * page count on success and error flags with a message on failure. onInitBackground supplies the
 * empty ViewData that the fragment's Content receives.
 */
package com.milera.community.module.toplist_v2.work.tab;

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

public class TopListTabViewProxy extends BasePageViewProxy<TopListTabView> {

    /**
     * Adds nothing to SessionCompareViewData. It exists as the view data type that
     * TopListTabViewFragment.Content casts to.
     */
    class ViewData extends SessionCompareViewData {
    }

    public TopListTabViewProxy(TopListTabView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        TopListTabView view = getView();
        if(view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        int targetId = view.getTargetId();
        // The boundary is 0. An id of 0 or below, including the default when the fragment had no
        // arguments, loads the all-categories list; an id of 12 loads sub-category 12.
        if(targetId <= 0) {
            return createWorkTopListAll(pageNo);
        } else {
            return createWorkTopListSubCategory(targetId, pageNo);
        }
    }

    private Disposable createWorkTopListAll(final int pageNo) {
        // Because subscribeOn(io) comes after the map and observeOn(main) comes after it, both the
        // request and this mapping run on an io thread.
        return ApiManager.getInstance().getTopApi().getWorkTopListAll(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>
                    , TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>>
                                                                                          response) throws Exception {
                        return response.transform(new Converter<TrustedPage<TrustedTopListItem>
                                , TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> trustedPageTrustedTopListItem) {
                                return trustedPageTrustedTopListItem.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedTopListItem trustedTopListItem) {
                                        SelfViewHolderData selfViewHolderData;
                                        // Items with topStyle set get holder type -2046 and all
                                        // others get -2047. Both get the same
                                        // "item_horizontal_bottom_dividers" extra {2}, and the
                                        // fragment's adapter uses the holder type as the
                                        // RecyclerView view type.
                                        if(trustedTopListItem.topStyle) {
                                            selfViewHolderData = new SelfViewHolderData(-2046
                                                    , trustedTopListItem);
                                            selfViewHolderData.putExtraData("item_horizontal_bottom_dividers", new int[] {2});
                                            return selfViewHolderData;
                                        } else {
                                            selfViewHolderData = new SelfViewHolderData(-2047
                                                    , trustedTopListItem);
                                            selfViewHolderData.putExtraData("item_horizontal_bottom_dividers", new int[] {2});
                                            return selfViewHolderData;
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // If the view went away while the request ran, the result is dropped
                        // without calling notifyPageLoadingEnd.
                        if(getView() == null) {
                            return;
                        }
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> list;
                        // Code 0 means success: data.totalPages becomes totalPage and data.info
                        // becomes the list. Any other code is reported as a server error with the
                        // server's message and a null list.
                        if(response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            list = response.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                            list = null;
                        }
                        notifyPageLoadingEnd(pageNo, list, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures are split by network state. With no active network the failure
                        // is a networkError with a poor-network message; otherwise it is a
                        // serverError with a server-busy message. Unlike the success path, this
                        // branch notifies without checking getView().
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
     * Same pipeline as createWorkTopListAll, but it sends targetId to the sub-category endpoint. A
     * change to the mapping or to the error handling in one method has to be made in both.
     */
    private Disposable createWorkTopListSubCategory(int targetId, final int pageNo) {
        return ApiManager.getInstance().getTopApi().getWorkTopListSubCategory(targetId, pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>
                        , TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>>
                                                                                          response) throws Exception {
                        return response.transform(new Converter<TrustedPage<TrustedTopListItem>
                                , TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> trustedPageTrustedTopListItem) {
                                return trustedPageTrustedTopListItem.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedTopListItem trustedTopListItem) {
                                        SelfViewHolderData selfViewHolderData;
                                        // The holder-type choice matches createWorkTopListAll:
                                        // -2046 when topStyle is set, else -2047, each with the
                                        // divider extra {2}.
                                        if(trustedTopListItem.topStyle) {
                                            selfViewHolderData = new SelfViewHolderData(-2046
                                                    , trustedTopListItem);
                                            selfViewHolderData.putExtraData("item_horizontal_bottom_dividers", new int[] {2});
                                            return selfViewHolderData;
                                        } else {
                                            selfViewHolderData = new SelfViewHolderData(-2047
                                                    , trustedTopListItem);
                                            selfViewHolderData.putExtraData("item_horizontal_bottom_dividers", new int[] {2});
                                            return selfViewHolderData;
                                        }
                                    }
                                });
                            }
                        });
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        if(getView() == null) {
                            return;
                        }
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> list;
                        // As in the all-categories path, code 0 supplies totalPages and info, and
                        // any other code reports a server error with the response message and a
                        // null list.
                        if(response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            list = response.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                            list = null;
                        }
                        notifyPageLoadingEnd(pageNo, list, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // A missing active network gives networkError; any other failure gives
                        // serverError. In both cases the list is null.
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
