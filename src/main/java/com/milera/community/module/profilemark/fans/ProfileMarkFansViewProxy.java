/*
 * Loads pages of the users who follow a mark folder for ProfileMarkFansView. Init only returns an
 * empty ViewData; each page is fetched on the io scheduler, its result handled on the main thread,
 * and then reported through notifyPageLoadingEnd with a page message. Responses carry a
 * DefaultExtraPageMessage with a fixed empty-data text, while thrown errors carry a plain
 * ExtraPageMessage marked as a network or server error. A success that arrives after the view is
 * gone is dropped without notifying.
 */
package com.milera.community.module.profilemark.fans;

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
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class ProfileMarkFansViewProxy extends BasePageViewProxy<ProfileMarkFansView> {

    /**
     * No extra fields; it is the init result that the fragment's Content helper binds to.
     */
    class ViewData extends SessionCompareViewData {

    }

    public ProfileMarkFansViewProxy(ProfileMarkFansView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        // No request here; the followers arrive later through page loads.
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        ProfileMarkFansView view = getView();
        if (view == null) {
            // Ends this page's loading right away with neither items nor a message, since there is
            // no view to read the folder id from.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // The returned Disposable lets the caller cancel a pending page request.
        return ApiManager.getInstance().getApi()
                .getMarkFolderFollowUserList(view.getMarkFolderId(), pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> r) throws Exception {
                                   // A result that arrives after the view is gone is ignored.
                                   if (getView() == null) {
                                       return;
                                   }
                                   List<SelfViewHolderData> items = null;
                                   DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                                   // This text is set on every response, whether the code is 0 or
                                   // not.
                                   extraPageMessage.emptyDataText = "还没有人关注此收藏夹";
                                   // Code 0 fills totalPage and the items, so totalPages 4 gives
                                   // totalPage 4. Any other code leaves items null, sets
                                   // serverError and passes on the server's message.
                                   if (r.code == 0) {
                                       extraPageMessage.totalPage = r.data.totalPages;
                                       items = r.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = r.message;
                                   }
                                   notifyPageLoadingEnd(pageNo, items, extraPageMessage);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable t) throws Exception {
                                t.printStackTrace();
                                PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                // No active network marks the failure as a network error; with a
                                // network it is reported as a server error, each with its own
                                // fixed message.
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
