/*
 * Loads bought-album pages for AlbumListBuyView by calling getAlbumListBuy2 on the active API. The
 * request runs on the io scheduler, and the result is handled on the main thread and folded into a
 * DefaultExtraPageMessage for notifyPageLoadingEnd. The view is checked before the request and in
 * each callback. ViewData's compare id also depends on the bought-audio last-modify value, so a
 * change in that value counts as a data change and causes a reload.
 */
package com.milera.community.module.albumlistbuy;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class AlbumListBuyViewProxy extends BasePageViewProxy<AlbumListBuyView> {

    public AlbumListBuyViewProxy(AlbumListBuyView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Returns the subscription, or null when no view is attached, after reporting loading end with
     * no items and no message.
     */
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        AlbumListBuyView albumListBuyView = getView();
        if (albumListBuyView == null) {
            // Closes the page's loading state right away, since no request will run.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        return ApiManager.getInstance().getActiveApi()
                .getAlbumListBuy2(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // If the view went away during the request, the reply is dropped without
                        // calling notifyPageLoadingEnd.
                        AlbumListBuyView albumListBuyView = getView();
                        if (albumListBuyView == null) {
                            return;
                        }

                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        // The empty-list text is set on every reply, failures included; this list
                        // sets no no-more-data text.
                        extraPageMessage.emptyDataText = "还没有音频内容";

                        List<SelfViewHolderData> info = null;
                        // Code 0 means success and fills in the total page count and items; any
                        // other code keeps info null and reports a server error with the server's
                        // message.
                        if (response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            info = response.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, info, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Printed before the view check, so the failure is logged even after the
                        // view has gone.
                        throwable.printStackTrace();

                        AlbumListBuyView albumListBuyView = getView();
                        if (albumListBuyView == null) {
                            return;
                        }

                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        // With no active network the error is reported as a network error;
                        // otherwise it is reported as a server error, each with a fixed message.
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
     * Mixing the bought-audio last-modify value with the session id makes the data compare as
     * changed when that value moves, which triggers a reload. The session id is scrambled by a
     * large odd multiplier first, so a different session with a shifted value does not give the
     * same result.
     */
    class ViewData extends SessionCompareViewData {
        /**
         * Worked case: with base id s and last-modify t, the result is s times the multiplier plus
         * t, wrapping in long arithmetic; if t moves from 100 to 101, the result grows by exactly
         * 1, so the ids differ.
         */
        @Override
        public long getCompareId() {
            return super.getCompareId() * 0x9E3779B97F4A7C15L +
                    SessionManager.getInstance().getBuyAudioLastModify();
        }
    }

}
