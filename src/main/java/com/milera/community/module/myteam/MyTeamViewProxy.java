/*
 * Loads the team list one page at a time for MyTeamView. createPageLoadingRequest calls the team
 * list API on an IO thread, inserts a count title at the head of a non-empty first page, and
 * delivers the result on the main thread through notifyPageLoadingEnd. Success, server-code
 * failure and thrown errors all end in notifyPageLoadingEnd with a message describing the outcome.
 * The one exception is when the view is already gone at delivery time, in which case nothing is
 * reported.
 */
package com.milera.community.module.myteam;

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

public class MyTeamViewProxy extends BasePageViewProxy<MyTeamView> {
    public MyTeamViewProxy(MyTeamView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        // Runs in the background init step before the view data is created.
        LocalManagersInitHelper.touch();

        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        MyTeamView view = getView();
        // With no view, the load is reported finished with no data and no message, no request is
        // made, and null is returned in place of a Disposable.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // The returned Disposable is the subscription to this request chain.
        return ApiManager.getInstance().getApi().getMyTeamList(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // The title is added only for page 0 of a successful response with at
                        // least one team, so an empty result stays empty and shows the empty-data
                        // text.
                        if (pageNo == 0
                                && response.code == 0
                                && response.data != null
                                && response.data.info != null
                                && !response.data.info.isEmpty()) {

                            // Example: with totalCount 3, the title reads 3 teams and is placed at
                            // index 0, so page 0 delivers 4 items.
                            int totalCount = response.data.totalCount;
                            // team count title shown above the first page
                            SelfViewHolderData dataItem = new SelfViewHolderData(-2040, "共加入/创建 " + totalCount + " 个团队");
                            // The title is inserted into the response's own list, which therefore
                            // must accept add; if add throws inside map, the error consumer below
                            // runs.
                            response.data.info.add(0, dataItem);
                        }

                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // The view is checked again because it may have gone away while the
                        // request was in flight; in that case the result is dropped without
                        // notifying.
                        MyTeamView view = getView();
                        if (view == null) {
                            return;
                        }

                        List<SelfViewHolderData> viewHolderData = null;
                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        // The text used when a page comes back with no teams.
                        extraPageMessage.emptyDataText = "您没有加入/创建任何团队";
                        // Code 0 means success; if data is null, the list stays null and totalPage
                        // keeps its default.
                        if (response.code == 0) {
                            if (response.data != null) {
                                extraPageMessage.totalPage = response.data.totalPages;
                                viewHolderData = response.data.info;
                            }
                        } else {
                            // A nonzero code is reported as a server error carrying the server's
                            // own message.
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, viewHolderData, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // A thrown error is classified by connectivity at this moment: with no
                        // active network it is a network error, otherwise a server error. Both
                        // cases deliver null data.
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
     * Adds nothing to SessionCompareViewData; it is the view data type that Content is built with.
     */
    class ViewData extends SessionCompareViewData {

    }

}
