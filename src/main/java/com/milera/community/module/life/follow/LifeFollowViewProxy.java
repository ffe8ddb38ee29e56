/*
 * Loads the pages of getMyLifeList for a LifeFollowView and reports each result through
 * notifyPageLoadingEnd. Page 0 runs a background chain that checks the session, refreshes it,
 * reads the follow count and, when needed, fetches the first page synchronously; the outcome is
 * kept in a LoadDataHelper. Later pages are allowed only when that helper exists and records a
 * non-empty first page; each one fetches its page on an io thread. Results and errors are
 * delivered on the main thread, and the helper survives save and restore through the data-object
 * map.
 */
package com.milera.community.module.life.follow;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class LifeFollowViewProxy extends BasePageViewProxy<LifeFollowView> {

    public LifeFollowViewProxy(LifeFollowView view) {
        super(view);
    }

    /**
     * View data compared by the base class; it adds nothing to SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        return new ViewData();
    }

    /**
     * Result of the last completed first-page load. Next-page requests read it and end empty
     * without it.
     */
    private LoadDataHelper mInitLoadDataHelper;

    private static final String KEY_INIT_LOAD_DATA_HELPER = "key.InitLoadDataHelper";
    @Override
    protected void onSaveDataObject(@NonNull Map inoutObject) {
        super.onSaveDataObject(inoutObject);
        // Keeps the helper across save and restore, so next-page loads still work without a new
        // first-page load.
        inoutObject.put(KEY_INIT_LOAD_DATA_HELPER, mInitLoadDataHelper);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map inputObject) {
        super.onRestoreDataObject(inputObject);
        // A missing entry restores null, after which next-page requests end with no data until
        // page 0 reloads.
        mInitLoadDataHelper = (LoadDataHelper) inputObject.get(KEY_INIT_LOAD_DATA_HELPER);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        LifeFollowView view = getView();
        // With no view attached, the load is ended at once with no data or message, and no request
        // is made.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        if (pageNo == 0) {
            return createPageLoadingRequestForInitPage(pageNo);

        } else {
            // Any page above 0 depends on the helper stored by the last successful page-0 load.
            LoadDataHelper dataHelper = mInitLoadDataHelper;
            if (dataHelper == null) {
                Timber.e("init load data helper is null");
                notifyPageLoadingEnd(pageNo, null, null);
                return null;
            }

            return createPageLoadingRequestForNextPage(pageNo, dataHelper);
        }
    }

    private Disposable createPageLoadingRequestForNextPage(int pageNo, LoadDataHelper dataHelper) {
        Timber.v("createPageLoadingRequestForNextPage, pageNo:%s", pageNo);
        // Only a first page that returned code 0 with totalCount above 0 permits further pages;
        // otherwise the load ends empty.
        if (dataHelper.hasFollowObjects) {
            return createPageLoadingRequestForNextPageOfFollow(pageNo, dataHelper);

        } else {
            Timber.e("error next page");
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
    }

    /**
     * Fetches pageNo from getMyLifeList on an io thread and reports on the main thread. If the
     * view is gone by then, nothing is notified.
     */
    private Disposable createPageLoadingRequestForNextPageOfFollow(final int pageNo, final LoadDataHelper dataHelper) {
        Timber.v("createPageLoadingRequestForNextPageOfFollow, pageNo:%s", pageNo);
        return ApiManager.getInstance().getApi()
                .getMyLifeList(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        LifeFollowView myFollowViewDelegate = getView();
                        if (myFollowViewDelegate == null) {
                            return;
                        }

                        List<SelfViewHolderData> datas = null;
                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        // Code 0 is success, and total pages and items come from the response. Any
                        // other code is a server error with the server's message and null data.
                        if (response.code == 0) {
                            message.totalPage = response.data.totalPages;
                            datas = response.data.info;

                        } else {
                            message.serverError = true;
                            message.detailMessage = response.message;
                        }

                        notifyPageLoadingEnd(pageNo, datas, message);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        // The error kind depends on connectivity at failure time: no active
                        // network gives a network error, otherwise a server error, each with a
                        // fixed message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            message.networkError = true;
                            message.detailMessage = "网络不给力";

                        } else {
                            message.serverError = true;
                            message.detailMessage = "服务器忙, 请稍后再试";
                        }

                        notifyPageLoadingEnd(pageNo, null, message);
                    }

                });
    }

    private Disposable createPageLoadingRequestForInitPage(final int pageNo) {
        Timber.v("createPageLoadingRequestForInitPage, pageNo:%s", pageNo);
        // Every step below runs on the io thread and passes the same mutable LoadDataHelper along.
        return Single.fromCallable(new Callable<LoadDataHelper>() {
            @Override
            public LoadDataHelper call() throws Exception {
                LoadDataHelper dataHelper = new LoadDataHelper();
                dataHelper.hasSession = SessionManager.getInstance().hasSession();
                if (dataHelper.hasSession) {
                    // The blocking session refresh completes before the next step reads the follow
                    // count.
                    SessionManager.getInstance().refreshSessionFromServerWithBlock();
                }

                return dataHelper;
            }

        }).map(new Function<LoadDataHelper, LoadDataHelper>() {
            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper dataHelper) throws Exception {
                if (dataHelper.hasSession) {
                    // Without a session, hasFollowUsers stays false. Example: followCount 3 gives
                    // true, and 0 gives false.
                    dataHelper.hasFollowUsers = SessionManager.getInstance().getSession()
                                                              .user.followCount > 0;
                }

                return dataHelper;
            }

        }).map(new Function<LoadDataHelper, LoadDataHelper>() {
            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper dataHelper) throws Exception {
                if (dataHelper.hasSession && dataHelper.hasFollowUsers) {
                    // Fetches page 0 synchronously with blockingGet. An exception here skips the
                    // remaining steps and reaches the error consumer.
                    dataHelper.myFollowObjectFirstPageResponse =
                            ApiManager.getInstance().getApi()
                                      .getMyLifeList(0).blockingGet();

                    // Requires both code 0 and totalCount above 0, so a successful but empty page
                    // leaves hasFollowObjects false.
                    dataHelper.hasFollowObjects =
                            dataHelper.myFollowObjectFirstPageResponse.code == 0 &&
                                    dataHelper.myFollowObjectFirstPageResponse
                                            .data
                                            .totalCount > 0;
                }

                return dataHelper;
            }

        }).map(new Function<LoadDataHelper, LoadDataHelper>() {
            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper dataHelper) throws Exception {
                return dataHelper;
            }

        }).map(new Function<LoadDataHelper, LoadDataHelper>() {
            @Override
            public LoadDataHelper apply(@io.reactivex.annotations.NonNull LoadDataHelper dataHelper) throws Exception {
                // A header item of type -2068 is added only when there is no session. A signed-in
                // user with an empty page gets no header.
                if (!dataHelper.hasFollowObjects) {
                    if (!dataHelper.hasSession) {
                        dataHelper.headers.add(new SelfViewHolderData(-2068, "empty"));
                    }
                }

                return dataHelper;
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<LoadDataHelper>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull LoadDataHelper dataHelper) throws Exception {
                        LifeFollowView myFollowViewDelegate = getView();
                        if (myFollowViewDelegate == null) {
                            return;
                        }

                        // Stored only when a view is present. An error leaves the previous helper
                        // in place for next-page loads.
                        mInitLoadDataHelper = dataHelper;

                        List<SelfViewHolderData> datas = null;
                        DefaultExtraPageMessage message = new DefaultExtraPageMessage();
                        // The empty text depends only on hasFollowUsers, so a user without a
                        // session also gets the no-follows text.
                        if (!dataHelper.hasFollowUsers) {
                            message.emptyDataText = "你还没有关注的人\n去关注几个设计师试试看";
                        } else {
                            message.emptyDataText = "你关注的人还没有发生活圈\n自己先来发一个吧";
                        }

                        if (!dataHelper.hasSession) {
                            message.forceRemoveNoMoreData = true;
                        }

                        if (dataHelper.hasFollowObjects) {
                            message.totalPage = dataHelper.myFollowObjectFirstPageResponse.data.totalPages;
                            datas = dataHelper.myFollowObjectFirstPageResponse.data.info;

                        } else if (dataHelper.myFollowObjectFirstPageResponse != null && dataHelper.myFollowObjectFirstPageResponse.code != 0) {
                            message.serverError = true;
                            message.detailMessage = dataHelper.myFollowObjectFirstPageResponse.message;

                        } else {
                            // Example: with no session there is no request and one header, so this
                            // yields one page, an empty list and tinyEmpty. A signed-in user whose
                            // first page has totalCount 0 gets the same page, but no header, and
                            // tinyEmpty stays false.
                            message.totalPage = 1;
                            datas = new ArrayList<>();
                            if (!dataHelper.headers.isEmpty()) {
                                message.tinyEmpty = true;
                            }
                        }

                        // Headers are pushed before the page result, even when the list is empty,
                        // so the view can replace headers from an earlier load.
                        myFollowViewDelegate.showHeaderData(dataHelper.headers);
                        notifyPageLoadingEnd(pageNo, datas, message);
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            message.networkError = true;
                            message.detailMessage = "网络不给力";

                        } else {
                            message.serverError = true;
                            message.detailMessage = "服务器忙, 请稍后再试";
                        }

                        notifyPageLoadingEnd(pageNo, null, message);
                    }

                });
    }

    /**
     * Mutable result carried through the page-0 chain and kept afterwards for paging.
     */
    private static class LoadDataHelper {

        boolean hasSession;
        /**
         * Set only when hasSession is true.
         */
        boolean hasFollowUsers;

        boolean hasFollowObjects;

        /**
         * Null unless the user has a session and follows someone.
         */
        TrustedResponse<TrustedPage<SelfViewHolderData>> myFollowObjectFirstPageResponse;

        /**
         * Filled only in the no-session case.
         */
        List<SelfViewHolderData> headers = new ArrayList<>();
    }

}
