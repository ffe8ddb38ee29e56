/*
 * Loads a team's member list page by page through the API and, on the first page, builds a header
 * showing the member count. Page 0 starts a fresh CurrentRequestParams, which is stored in
 * mCurrentRequestParams once its response arrives. That field is saved and restored with the
 * proxy's data object. Results and failures both end in notifyPageLoadingEnd, with an
 * ExtraPageMessage carrying the page count or the error. ViewData adds nothing to its
 * session-compare base.
 */
package com.milera.community.module.profileteam.member;

import androidx.annotation.NonNull;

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
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ProfileTeamMemberViewProxy extends BasePageViewProxy<ProfileTeamMemberView> {

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    /**
     * Page-0 state: memberCount stays -1 unless page 0 succeeds with data, and headers is the list
     * last handed to the view.
     */
    class CurrentRequestParams {
        int memberCount = -1;
        List<SelfViewHolderData> headers;
    }

    private CurrentRequestParams mCurrentRequestParams;

    public ProfileTeamMemberViewProxy(ProfileTeamMemberView view) {
        super(view);
    }

    class ViewData extends SessionCompareViewData {

    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map saver) {
        super.onSaveDataObject(saver);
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
        final ProfileTeamMemberView view = getView();
        // With no view attached, the load ends at once with no items and no message, and no
        // request is made.
        if (null == view) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        final int teamId = view.getTeamId();

        final CurrentRequestParams requestParams;
        // Only page 0 starts new state; later pages reuse the state stored by the page-0 response.
        // The team id is read from the view again for every page.
        if (pageNo == 0) {
            requestParams = new CurrentRequestParams();
        } else {
            requestParams = mCurrentRequestParams;
        }

        // The request runs on the IO scheduler, and both callbacks run on the main thread, where
        // the view and mCurrentRequestParams are used.
        return ApiManager.getInstance()
                .getApi()
                .getTeamMemberList(pageNo, teamId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        final ProfileTeamMemberView view = getView();
                        if (null == view) {
                            return;
                        }

                        // The header is rebuilt only for page 0, whether or not the response
                        // succeeded.
                        if (pageNo == 0) {
                            if (response.code == 0 && null != response.data) {
                                requestParams.memberCount = response.data.totalCount;
                            }

                            requestParams.headers = new ArrayList<>();
                            // The count header is added only when the count is known; for example,
                            // totalCount 12 gives the label 成员 (12). If page 0 failed, an empty
                            // list is still sent, and showHeaders then clears any earlier header.
                            if (requestParams.memberCount >= 0) {
                                requestParams.headers.add(new SelfViewHolderData(-2040,
                                        "成员 (" + requestParams.memberCount + ")"));
                            }

                            // Stored only after the response, and the header is shown before the
                            // page items are delivered below.
                            mCurrentRequestParams = requestParams;

                            view.showHeaderData(requestParams.headers);
                        }

                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> items;
                        // A success code with null data ends the load with no items and totalPage
                        // left at its default; a non-zero code becomes a server error carrying the
                        // server's message.
                        if (response.code == 0) {
                            if (null != response.data) {
                                extraPageMessage.totalPage = response.data.totalPages;
                                items = response.data.info;
                            } else {
                                items = null;
                            }
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                            items = null;
                        }
                        notifyPageLoadingEnd(pageNo, items, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable e) throws Exception {
                        // Transport errors pick the message by connectivity: no active network
                        // gives a network error, otherwise a server-busy error; no items are
                        // delivered.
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
