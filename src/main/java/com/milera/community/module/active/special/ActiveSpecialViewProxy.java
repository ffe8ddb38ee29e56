/*
 * Loads the special activity list page by page for ActiveSpecialView and reports each outcome
 * through notifyPageLoadingEnd. createPageLoadingRequest asks the active API's special list for a
 * page and converts every TrustedActive into a SelfViewHolderData. It then hands the result over
 * on the Android main thread. A success, a non-zero response code and a thrown error all report
 * the same page number, differing in the list and the ExtraPageMessage flags. The exception is a
 * success that arrives after the view is gone. onInitBackground supplies the ViewData the fragment
 * casts to.
 */
package com.milera.community.module.active.special;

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

public class ActiveSpecialViewProxy extends BasePageViewProxy<ActiveSpecialView> {

    /**
     * Adds no members to SessionCompareViewData; the fragment's createPageContentView casts its
     * view data to this type.
     */
    class ViewData extends SessionCompareViewData {

    }

    public ActiveSpecialViewProxy(ActiveSpecialView view) {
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
        // With no view, the load is reported as finished with no list and no message, and null is
        // returned instead of a Disposable.
        if (getView() == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // map sits before observeOn, so the conversion is done before results move to the main
        // thread. An exception thrown inside it goes to the error consumer below.
        return ApiManager.getInstance().getActiveApi()
                .getSpecialList(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedActive>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedActive>> trustedPageTrustedResponse) throws Exception {
                        return trustedPageTrustedResponse.transform(new Converter<TrustedPage<TrustedActive>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedActive> source) {
                                return source.transform(new Converter<TrustedActive, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedActive source) {
                                        // Every item is wrapped the same way: the fixed value
                                        // -2034 as the first argument and the original
                                        // TrustedActive as the second.
                                        return new SelfViewHolderData(-2034, source);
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
                                   // If the view went away while the request was in flight, the
                                   // result is dropped without calling notifyPageLoadingEnd,
                                   // unlike the check made before the request.
                                   if (getView() == null) {
                                       return;
                                   }
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   List<SelfViewHolderData> pageInfo = null;
                                   // Code 0 takes the page: totalPages 3 with 10 items gives
                                   // totalPage 3 and the 10-item list. Any other code, say 2, sets
                                   // serverError, copies the server's message and passes a null
                                   // list.
                                   if (trustedPageTrustedResponse.code == 0) {
                                       extraPageMessage.totalPage = trustedPageTrustedResponse.data.totalPages;
                                       pageInfo = trustedPageTrustedResponse.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = trustedPageTrustedResponse.message;
                                   }
                                   notifyPageLoadingEnd(pageNo, pageInfo, extraPageMessage);
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                // This path has no view check and always notifies with a null
                                // list. It picks the network-error flag and a Chinese network
                                // message when no network is active, otherwise the server-error
                                // flag and a Chinese server-busy message.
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
                        }
                );
    }
}
