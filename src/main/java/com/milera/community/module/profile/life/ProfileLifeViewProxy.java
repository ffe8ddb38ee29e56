/*
 * Loads pages of a user's life entries for the paged view and, on each first-page response, builds
 * the header rows that sit above them. createPageLoadingRequest fetches page pageNo for the view's
 * user id off the main thread and reports each outcome through notifyPageLoadingEnd. Headers built
 * for page 0 are kept in mCurrentRequestParams and passed to the view through showHeaderData
 * before the page rows arrive. That field is written to and read from the saved state map, so it
 * lasts through a save and restore.
 */
package com.milera.community.module.profile.life;

import android.app.Activity;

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
import com.milera.community.module.lifemessage.LifeMessageActivity;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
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

public class ProfileLifeViewProxy extends BasePageViewProxy<ProfileLifeView> {

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    /**
     * Per-list request state: the header rows produced by the latest first-page response.
     */
    class CurrentRequestParams {
        List<SelfViewHolderData> headers;
    }

    /**
     * Replaced only once a first-page response arrives; it is null until then, or after a restore
     * from a state without this key.
     */
    private CurrentRequestParams mCurrentRequestParams;

    public ProfileLifeViewProxy(ProfileLifeView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map state) {
        super.onSaveDataObject(state);
        state.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map state) {
        super.onRestoreDataObject(state);
        // The cast assumes this key holds the object saved by onSaveDataObject.
        mCurrentRequestParams = (CurrentRequestParams) state.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final ProfileLifeView view = getView();
        // Without a view there is no user id, so loading ends at once with no data and no request.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        int profileUserId = view.getUserId();

        // Page 0 starts fresh params; later pages reuse the current ones, which the callback only
        // touches for page 0, so a null here is never dereferenced.
        final CurrentRequestParams requestParams = pageNo == 0 ? new CurrentRequestParams() : mCurrentRequestParams;
        return ApiManager
                .getInstance()
                .getApi()
                .getLifeList(pageNo, profileUserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                   ProfileLifeView view = getView();
                                   // If the view detached while loading, the response is dropped
                                   // with no end report and no header update.
                                   if (view == null) {
                                       return;
                                   }

                                   // Headers are rebuilt only on page 0, starting from an empty
                                   // list.
                                   if (pageNo == 0) {
                                       requestParams.headers = new ArrayList<>();

                                       // A header row is added only when someone is signed in and
                                       // viewing their own profile: for profile user 42, session
                                       // user 42 yields one header and session user 7 yields none,
                                       // and the empty list still clears earlier headers.
                                       if (SessionManager.getInstance().hasSession() && SessionManager.getInstance().getSessionUserId() == profileUserId) {
                                           SelfViewHolderData item = new SelfViewHolderData(-2040, "查看消息");
                                           // Clicking the header opens LifeMessageActivity from
                                           // the holder's fragment; a missing fragment or activity
                                           // is logged and the click is ignored.
                                           item.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
                                               @Override
                                               public void onItemClick(@NonNull SelfViewHolderData itemData, RenderSelfViewHolder viewHolder) {
                                                   if (viewHolder.fragment == null) {
                                                       Timber.e("fragment is null");
                                                       return;
                                                   }
                                                   Activity activity = viewHolder.fragment.getActivity();
                                                   if (activity == null) {
                                                       Timber.e("activity is null");
                                                       return;
                                                   }
                                                   if (activity == null) {
                                                       Timber.e("activity is null");
                                                       return;
                                                   }
                                                   activity.startActivity(LifeMessageActivity.startIntent(activity));
                                               }
                                           });
                                           requestParams.headers.add(item);
                                       }

                                       // Stored only after the first page answers, so a thrown
                                       // error or a dropped response keeps the previous params.
                                       mCurrentRequestParams = requestParams;
                                       // Headers reach the view before notifyPageLoadingEnd
                                       // delivers the page rows.
                                       view.showHeaderData(requestParams.headers);
                                   }

                                   // Responses use DefaultExtraPageMessage so an empty-data text
                                   // is attached; the error path below uses a plain
                                   // ExtraPageMessage without it.
                                   DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                                   extraMessage.emptyDataText = "还没有发布过生活圈";
                                   List<SelfViewHolderData> data;
                                   // Code 0 supplies totalPage and the rows; any other code yields
                                   // null data marked as a server error with the server's message.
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
                            public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                                // Network state at failure time decides between a network error
                                // and a server error, each with fixed text; this path reports the
                                // end even if the view is gone.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    extraMessage.networkError = true;
                                    extraMessage.detailMessage = "网络不给力";
                                } else {
                                    extraMessage.serverError = true;
                                    extraMessage.detailMessage = "服务器忙, 请稍后再试";
                                }
                                notifyPageLoadingEnd(pageNo, null, extraMessage);
                            }
                        });
    }

    /**
     * No fields of its own; comparison comes from SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {

    }
}
