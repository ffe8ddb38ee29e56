/*
 * Loads the user's liked works page by page for the paged list framework. Each request calls
 * getMyLikedList with a fixed first argument and the page number on the io scheduler. A
 * successful, non-empty first page gets a header row showing the total count. Results or errors
 * are passed to notifyPageLoadingEnd on the main thread while the view is still attached.
 */
package com.milera.community.module.myliked.work;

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

public class MyLikedWorkViewProxy extends BasePageViewProxy<MyLikedWorkView> {

    /**
     * Declares no fields; its content comes from SessionCompareViewData, and the fragment casts
     * its view data to this type.
     */
    class ViewData extends SessionCompareViewData {

    }

    public MyLikedWorkViewProxy(MyLikedWorkView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // LocalManagersInitHelper.touch() runs before the view data is created.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        MyLikedWorkView view = getView();
        // Without a view the load ends immediately with no list and no message, and nothing is
        // requested.
        if (view == null) {
            notifyPageLoadingEnd(pageNo,
                    null,
                    null);
            return null;
        }
        return ApiManager.getInstance().getApi()
                .getMyLikedList(3, pageNo)
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedPageTrustedResponse) throws Exception {
                        // Only a first page with code 0 and at least one row gets the header: 4
                        // works become 5 rows with the header first. Other pages and empty results
                        // are left as they are.
                        if (pageNo == 0
                                && trustedPageTrustedResponse.code == 0
                                && trustedPageTrustedResponse.data != null
                                && trustedPageTrustedResponse.data.info != null
                                && !trustedPageTrustedResponse.data.info.isEmpty()) {
                            int totalCount = trustedPageTrustedResponse.data.totalCount;
                            // header row showing the total liked count
                            SelfViewHolderData headerItem = new SelfViewHolderData(-2040,
                                    "共赞过 " + totalCount + " 组作品");
                            // Adds to the response's list in place, so info must accept insertion.
                            trustedPageTrustedResponse.data.info.add(0, headerItem);
                        }
                        return trustedPageTrustedResponse;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull final TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        final MyLikedWorkView view = getView();
                        if (view == null) {
                            return;
                        }
                        final PageViewProxy.ExtraPageMessage extraMessage = new ExtraPageMessage();
                        List list = null;
                        // Code 0 with null data gives a null list, no total page count and no
                        // error flag.
                        if (response.code == 0) {
                            if (response.data != null) {
                                extraMessage.totalPage = response.data.totalPages;
                                list = response.data.info;
                            }
                        } else {
                            // Any non-zero code becomes a server error with the server's message
                            // and no rows.
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = response.message;
                            list = null;
                        }
                        notifyPageLoadingEnd(pageNo,
                                list,
                                extraMessage);
                    }
                }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                final PageViewProxy.ExtraPageMessage extraMessage = new ExtraPageMessage();
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    extraMessage.networkError = true;
                                    extraMessage.detailMessage = "网络不给力";
                                } else {
                                    extraMessage.serverError = true;
                                    extraMessage.detailMessage = "服务器忙, 请稍后再试";
                                }
                                notifyPageLoadingEnd(pageNo,
                                        null,
                                        extraMessage);
                            }
                        }
                );
    }
}
