/*
 * Loads one page of a user's job entries from the API for the paged view and reports the outcome
 * through notifyPageLoadingEnd. createPageLoadingRequest reads the user id from the attached view,
 * runs the request on the io scheduler and handles the result on the main thread. Success and
 * server failures arrive in one consumer, split on response.code; thrown errors arrive in the
 * other and are classed by the current network state.
 */
package com.milera.community.module.profile.job;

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
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class ProfileJobViewProxy extends BasePageViewProxy<ProfileJobView> {

    public ProfileJobViewProxy(ProfileJobView view) {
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
        final ProfileJobView view = getView();
        // With no view there is no user id, so loading is ended at once with no data and no
        // message, and no request is returned.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        int profileUserId = view.getUserId();

        return ApiManager
                .getInstance()
                .getApi()
                .getJobList(pageNo, profileUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                   // The view is checked again because it may detach while the
                                   // request runs; in that case nothing is reported for this page.
                                   ProfileJobView view = getView();
                                   if (view == null) {
                                       return;
                                   }
                                   PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                                   List<SelfViewHolderData> data;
                                   // Code 0 means success: the page count feeds totalPage and info
                                   // becomes the rows. Any other code delivers null data flagged
                                   // as a server error carrying the server's message.
                                   if (response.code == 0) {
                                       extraMessage.totalPage = response.data.totalPages;
                                       data = response.data.info;
                                   } else {
                                       data = null;
                                       extraMessage.serverError = true;
                                       extraMessage.detailMessage = response.message;
                                   }

                                   notifyPageLoadingEnd(pageNo, data, extraMessage);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                                // Network state is read when the error arrives: with no active
                                // network the failure is reported as a network error, otherwise as
                                // a server error, each with a fixed user-facing text.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    extraMessage.networkError = true;
                                    extraMessage.detailMessage = "网络不给力";
                                } else {
                                    extraMessage.serverError = true;
                                    extraMessage.detailMessage = "服务器忙, 请稍后再试";
                                }
                                // Unlike the success path, this reports the end even when the view
                                // has gone.
                                notifyPageLoadingEnd(pageNo, null, extraMessage);
                            }
                        });
    }

    /**
     * Adds nothing to SessionCompareViewData; all comparison behaviour comes from that class.
     */
    class ViewData extends SessionCompareViewData {

    }
}
