/*
 * Loads article top-list pages for the view. Each request fetches one page from the top API off
 * the main thread and converts every item into a SelfViewHolderData whose holder type depends on
 * topStyle. The result is delivered on the main thread. Each outcome ends in notifyPageLoadingEnd
 * for the same pageNo, carrying either the items and total page count or error flags and a
 * message. The one exception is a successful response that arrives after the view is gone.
 */
package com.milera.community.module.toplist_v2.article;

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

public class TopListArticleViewProxy extends BasePageViewProxy<TopListArticleView> {
    
    public TopListArticleViewProxy(TopListArticleView view) {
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
        
        final TopListArticleView view = getView();
        // With no view there is nothing to show, so loading for this page is ended at once with no
        // list and no message, and null reports that no request was started.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        
        // subscribeOn moves the API call and the conversion in map onto Schedulers.io(); only the
        // two consumers run on the main thread.
        return ApiManager.getInstance().getTopApi().getArticleTopListAll(pageNo)
            .map(new Function<TrustedResponse<TrustedPage<TrustedTopListItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                @Override
                public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedTopListItem>> response) throws Exception {
                    return response.transform(new Converter<TrustedPage<TrustedTopListItem>, TrustedPage<SelfViewHolderData>>() {
                        @Override
                        public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedTopListItem> page) {
                            return page.transform(new Converter<TrustedTopListItem, SelfViewHolderData>() {
                                @Override
                                public SelfViewHolderData convert(TrustedTopListItem topListItem) {
                                    // topStyle picks between two holder types, -2046 and -2047,
                                    // and both get the same bottom divider extra; the fragment's
                                    // adapter uses that holder type as the RecyclerView view type.
                                    if (topListItem.topStyle) {
                                        final SelfViewHolderData result = new SelfViewHolderData(-2046, topListItem);
                                        result.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                        return result;
                                    } else {
                                        final SelfViewHolderData result = new SelfViewHolderData(-2047, topListItem);
                                        result.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                        return result;
                                    }
                                }
                            });
                        }
                    });
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // Checked again because the view may be gone by the time the response
                        // arrives; in that case the result is dropped without notifying.
                        TopListArticleView innerView = getView();
                        if (innerView == null) {
                            return;
                        }
                        
                        PageViewProxy.ExtraPageMessage extraMsg = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> list = null;
                        
                        // Code 0 is success: for example, totalPages 5 and 20 items give totalPage
                        // 5 and those 20 items. Any other code gives a null list, serverError and
                        // the server's message.
                        if (response.code == 0) {
                            extraMsg.totalPage = response.data.totalPages;
                            list = response.data.info;
                        } else {
                            extraMsg.serverError = true;
                            extraMsg.detailMessage = response.message;
                        }
                        
                        notifyPageLoadingEnd(pageNo, list, extraMsg);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        
                        PageViewProxy.ExtraPageMessage extraMsg = new PageViewProxy.ExtraPageMessage();
                        // Without an active network the failure counts as a network error. With
                        // one, any error counts as a server error, including an exception thrown
                        // by the conversion in map.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extraMsg.networkError = true;
                            extraMsg.detailMessage = "网络不给力";
                        } else {
                            extraMsg.serverError = true;
                            extraMsg.detailMessage = "服务器忙, 请稍后再试";
                        }
                        // Ends this pageNo with no items and with the error flags set above.
                        notifyPageLoadingEnd(pageNo, null, extraMsg);
                    }
                }
            );
    }
    
    /**
     * Adds nothing to SessionCompareViewData, so its compare id is used unchanged.
     */
    class ViewData extends SessionCompareViewData {
    }
}
