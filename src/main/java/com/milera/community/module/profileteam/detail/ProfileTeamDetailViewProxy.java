/*
 * Builds the single page of team-detail items. It takes the host's loaded profile when there is
 * one, and otherwise fetches the profile by id on the io scheduler. The response is mapped into a
 * page with a header item and, when the team has links, a links item. The result or error is
 * handed to notifyPageLoadingEnd on the main thread. Initialization only creates an empty
 * ViewData, because all team data arrives through page loading.
 */
package com.milera.community.module.profileteam.detail;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTeamInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import timber.log.Timber;

public class ProfileTeamDetailViewProxy extends BasePageViewProxy<ProfileTeamDetailView> {

    public ProfileTeamDetailViewProxy(ProfileTeamDetailView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageIndex) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageIndex);

        final ProfileTeamDetailView view = getView();
        // With no view the load is ended at once, with no data and no extra message.
        if (view == null) {
            notifyPageLoadingEnd(pageIndex, null, null);
            return null;
        }

        // The id and the host profile are read here, on the calling thread, before the callable
        // moves to the io thread.
        final int teamId = view.getTeamId();
        final TrustedTeamInfo teamInfo = view.getHostTeamInfo();
        return Single.fromCallable(new Callable<TrustedResponse<TrustedTeamInfo>>() {
            @Override
            public TrustedResponse<TrustedTeamInfo> call() throws Exception {
                TrustedResponse<TrustedTeamInfo> response = null;
                // The host profile is wrapped in a success response with code 0, so both sources
                // pass through the same mapping. An error from the blocking fetch reaches the
                // error consumer.
                if (teamInfo != null) {
                    response = new TrustedResponse<>();
                    response.code = 0;
                    response.message = null;
                    response.data = teamInfo;
                } else {
                    response = ApiManager.getInstance().getApi().getTeamProfile(teamId).blockingGet();
                }
                return response;
            }
        }).map(new Function<TrustedResponse<TrustedTeamInfo>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
            @Override
            public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedTeamInfo> apiResp) throws Exception {
                TrustedResponse<TrustedPage<SelfViewHolderData>> resp = new TrustedResponse<>();
                resp.code = apiResp.code;
                resp.message = apiResp.message;
                resp.data = null;
                // Success becomes one page with totalPages 1 and pageNo 0. It holds a holder-type
                // -2063 item and, when links is non-empty, a -2064 item with a top-divider extra.
                // For example, a team with 3 links gives 2 items, and a team with no links gives
                // 1.
                if (apiResp.code == 0 && apiResp.data != null) {
                    TrustedTeamInfo teamInfo = apiResp.data;
                    resp.data = new TrustedPage<>();
                    resp.data.totalPages = 1;
                    resp.data.totalCount = 10;
                    resp.data.pageNo = 0;
                    resp.data.pageSize = 10;
                    resp.data.info = new ArrayList<>();
                    SelfViewHolderData sdd = new SelfViewHolderData(-2063, teamInfo);
                    resp.data.info.add(sdd);

                    if (teamInfo.links != null && !teamInfo.links.isEmpty()) {
                        sdd = new SelfViewHolderData(-2064, teamInfo);
                        sdd.putExtraData("item_horizontal_top_dividers", new int[]{2});
                        resp.data.info.add(sdd);
                    }
                }

                // A code of 0 with no page is changed to Integer.MIN_VALUE, so the subscriber
                // reports a server error instead of reading the null resp.data.
                if (resp.code == 0 && resp.data == null) {
                    Timber.e("data is null of code 0");
                    resp.code = Integer.MIN_VALUE;
                    resp.message = null;
                }
                return resp;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> resp) throws Exception {
                        // If the view is gone by delivery time, the result is dropped and nothing
                        // is notified.
                        ProfileTeamDetailView view = getView();
                        if (view == null) {
                            return;
                        }

                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                        List<SelfViewHolderData> data = null;
                        // A code of 0 passes the page count and the items. Any other code is a
                        // server error carrying the server's message, which is null in the
                        // Integer.MIN_VALUE case.
                        if (resp.code == 0) {
                            extra.totalPage = resp.data.totalPages;
                            data = resp.data.info;
                        } else {
                            extra.serverError = true;
                            extra.detailMessage = resp.message;
                        }
                        notifyPageLoadingEnd(pageIndex, data, extra);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                        // A thrown error counts as a network error when there is no active network
                        // and as a server error otherwise, each with a fixed message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extra.networkError = true;
                            extra.detailMessage = "网络不给力";
                        } else {
                            extra.serverError = true;
                            extra.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageIndex, null, extra);
                    }
                });
    }

    /**
     * Holds no fields of its own; comparison comes entirely from SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {

    }
}
