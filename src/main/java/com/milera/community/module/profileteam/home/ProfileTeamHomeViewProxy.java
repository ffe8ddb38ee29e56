/*
 * Loads a team's home list page by page through the API and reports each page back to the base
 * page proxy. The first page also builds a header that carries the sort and the total count. Page
 * 0 copies the view's current sort into a fresh CurrentRequestParams, which is stored in
 * mCurrentRequestParams only when that page's response arrives. Later pages reuse that copy, so
 * every page of one listing is requested with the same sort. The copy is saved and restored with
 * the proxy's data object, and ViewData adds the sort to its compare id so a sort change counts as
 * new view data.
 */
package com.milera.community.module.profileteam.home;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedProfileTeamHomeHeaderData;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileTeamHomeViewProxy extends BasePageViewProxy<ProfileTeamHomeView> {

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    /**
     * Per-listing state built on page 0: actionSort is sent with every page, objectCount stays -1
     * unless page 0 succeeds with data, and headers is the list handed to the view.
     */
    class CurrentRequestParams {
        int actionSort = 8;
        int objectCount = -1;
        List<SelfViewHolderData> headers;
    }

    private CurrentRequestParams mCurrentRequestParams;

    public ProfileTeamHomeViewProxy(ProfileTeamHomeView view) {
        super(view);
    }

    /**
     * Adds the sort to the session compare id, so a change of sort alone still changes the id; for
     * example, a base id of 100 with actionSort 3 gives 103.
     */
    class ViewData extends SessionCompareViewData {

        int actionSort;

        @Override
        public long getCompareId() {
            return super.getCompareId() + actionSort;
        }

        /**
         * Copies the view's current sort after the base sync; if the view is gone, the previous
         * value is kept, which starts at 0 for a new ViewData.
         */
        @Override
        public void trySyncContentFast() {
            super.trySyncContentFast();
            ProfileTeamHomeView view = ProfileTeamHomeViewProxy.this.getView();
            if (null != view) {
                actionSort = view.getActionSort();
            }
        }
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map saver) {
        super.onSaveDataObject(saver);
        // Keeps the page-0 copy so pages requested after a restore reuse the same sort and header.
        saver.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map saved) {
        super.onRestoreDataObject(saved);
        mCurrentRequestParams = (CurrentRequestParams) saved.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final ProfileTeamHomeView view = getView();
        // With no view attached, the load is closed at once with no items and no message, and no
        // request is made.
        if (null == view) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        final int teamId = view.getTeamId();

        final CurrentRequestParams requestParams;
        // Only page 0 reads the sort from the view; later pages use the copy stored by the last
        // page-0 response, so changing the sort mid-list does not mix orders within one listing.
        if (pageNo == 0) {
            requestParams = new CurrentRequestParams();
            requestParams.actionSort = view.getActionSort();
        } else {
            requestParams = mCurrentRequestParams;
        }

        // The request runs on the IO scheduler, and both callbacks run on the main thread, where
        // the view and mCurrentRequestParams are touched.
        return ApiManager.getInstance()
                .getApi()
                .getTeamHomeList(pageNo, teamId, requestParams.actionSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        final ProfileTeamHomeView view = getView();
                        if (null == view) {
                            return;
                        }

                        // The header is rebuilt for page 0 whether or not the response succeeded;
                        // on failure, objectCount is still -1 and goes into the header as is.
                        if (pageNo == 0) {
                            if (response.code == 0 && null != response.data) {
                                requestParams.objectCount = response.data.totalCount;
                            }

                            requestParams.headers = new ArrayList<>();

                            TrustedProfileTeamHomeHeaderData headerData = new TrustedProfileTeamHomeHeaderData();
                            headerData.actionSort = requestParams.actionSort;
                            headerData.objectCount = requestParams.objectCount;
                            requestParams.headers.add(new SelfViewHolderData(-2039, headerData));

                            // The copy is stored only here, after the response, and the header is
                            // shown before the page items are delivered below.
                            mCurrentRequestParams = requestParams;

                            view.showHeaderData(requestParams.headers);
                        }

                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> items;
                        // A success code with null data still ends the load, with no items and
                        // totalPage left at its default.
                        if (response.code == 0) {
                            items = null;
                            if (null != response.data) {
                                extraPageMessage.totalPage = response.data.totalPages;
                                items = response.data.info;
                            }
                        } else {
                            // A non-zero code is reported as a server error that carries the
                            // server's own message.
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                            items = null;
                        }
                        notifyPageLoadingEnd(pageNo, items, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Transport failures are told apart by connectivity: no active network
                        // gives a network error, otherwise a server-busy error; either way no
                        // items are delivered.
                        e.printStackTrace();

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

}
