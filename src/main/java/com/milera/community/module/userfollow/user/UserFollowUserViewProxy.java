/*
 * Loads pages of the users a user follows from the app API and passes each outcome to
 * notifyPageLoadingEnd. The request subscribes on the io scheduler, and results are observed on
 * the main thread. On a successful, non-empty first page, a header with the total count is put in
 * front of the items. Code 0 delivers items and the page count, other codes deliver a server error
 * with the server's message, and a thrown error is reported as a network or server error depending
 * on network state. Without a view, the request ends immediately; if the view is gone when the
 * result arrives, the result is ignored.
 */
package com.milera.community.module.userfollow.user;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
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

public class UserFollowUserViewProxy extends BasePageViewProxy<UserFollowUserView> {

    public UserFollowUserViewProxy(UserFollowUserView view) {
        super(view);
    }

    /**
     * Empty subclass that gives this proxy a distinct view-data type, which the fragment casts to
     * in createPageContentView.
     */
    class ViewData extends SessionCompareViewData {
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        // Each init creates a new ViewData.
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        // The fragment may be gone before the request starts.
        final UserFollowUserView view = getView();
        if (view == null) {
            // Reports the end of this page with no items and no message, and returns no Disposable
            // because nothing was requested.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        return ApiManager.getInstance().getApi()
                .getUserFollowUserList(view.getUserId(), pageNo)
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // the first page gets a header item with the total count
                        if (pageNo == 0) {
                            // A header goes only on a successful page 0 that has at least one
                            // user, so no-result pages do not show a header alone.
                            if (response.code == 0) {
                                if (response.data != null && response.data.info != null && !response.data.info.isEmpty()) {
                                    final int totalCount = response.data.totalCount;
                                    // With totalCount 8 the text is "共关注 8 位设计师"; the list is
                                    // changed in place, so 8 returned users become 9 items.
                                    final SelfViewHolderData headerViewData = new SelfViewHolderData(-2040, "共关注 " + totalCount + " 位设计师");
                                    response.data.info.add(0, headerViewData);
                                }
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
                        // Checked again on delivery because the view may have gone while the
                        // request ran; in that case no end is reported.
                        final UserFollowUserView view = getView();
                        if (view == null) {
                            return;
                        }

                        List<SelfViewHolderData> info = null;

                        final DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        // Set on every successful delivery.
                        extraPageMessage.emptyDataText = "没有关注过任何设计师";
                        if (response.code == 0) {
                            // Code 0 may come without data; the page then ends with no items.
                            if (response.data != null) {
                                // The page count comes from the server alongside the items.
                                extraPageMessage.totalPage = response.data.totalPages;
                                info = response.data.info;
                            }
                        } else {
                            // Non-zero codes become server errors with the server's message, and
                            // info stays null.
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        // One end call serves both the success and the server-error paths.
                        notifyPageLoadingEnd(pageNo, info, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        // A plain ExtraPageMessage, so failures carry no empty text or page count.
                        final PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Whether a network is active when the failure arrives decides between a
                        // network error and a server error.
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
