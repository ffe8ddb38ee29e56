/*
 * Loads album list pages for AlbumListView. createPageLoadingRequest calls getAlbumList2 on the
 * active API, runs it on the io scheduler and handles the result on the main thread. The callbacks
 * turn the reply or error into a DefaultExtraPageMessage and pass it, with any items, to
 * notifyPageLoadingEnd. The view is checked before the request and again in each callback, and a
 * callback stops without reporting once the view is gone.
 */
package com.milera.community.module.albumlist;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.R;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.DimenUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class AlbumListViewProxy extends BasePageViewProxy<AlbumListView> {

    public AlbumListViewProxy(AlbumListView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Returns the subscription, or null when no view is attached, in which case loading end is
     * reported at once.
     */
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        AlbumListView albumListView = getView();
        if (albumListView == null) {
            // Reports the end right away with no items and no message, so the page's loading state
            // is closed even though no request runs.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        return ApiManager.getInstance().getActiveApi()
                .getAlbumList2(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // The view may have gone while the request ran; then the result is dropped
                        // and notifyPageLoadingEnd is not called.
                        AlbumListView albumListView = getView();
                        if (albumListView == null) {
                            return;
                        }

                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        // Footer text, icon and spacing for the end of this list; the 10 dp gap is
                        // converted to pixels for the device density.
                        extraPageMessage.noMoreDataText = "更多音频内容尽情期待…";
                        extraPageMessage.noMoreDataDrawablePadding = DimenUtil.dp2px(10.0f);
                        extraPageMessage.noMoreDataDrawableRes = R.drawable.zcool_ic_no_more_album_waiting;
                        List<SelfViewHolderData> info = null;
                        // Code 0 counts as success, and the total page count and items come from
                        // the payload. Any other code leaves info null and marks a server error
                        // that carries the server's own message.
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
                        // The stack trace is printed before the view check, so failures are logged
                        // even after the view is gone.
                        throwable.printStackTrace();

                        AlbumListView albumListView = getView();
                        if (albumListView == null) {
                            return;
                        }

                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        // Failures are split by connectivity: with no active network it is a
                        // network error, otherwise a server error, each with a fixed message.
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
     * Adds nothing to SessionCompareViewData, so this list compares view data only as the base
     * class does.
     */
    class ViewData extends SessionCompareViewData {
    }

}
