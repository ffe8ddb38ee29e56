/*
 * Loads a team's fans page by page from the API and turns each response into page items, error
 * flags and, for page 0, a fans-count header. Page 0 starts a new CurrentRequestParams with the
 * member count and header list. It becomes mCurrentRequestParams once that response arrives and is
 * saved and restored with the proxy's data map. Requests run on the io scheduler and results
 * return on the Android main thread. Every path ends in notifyPageLoadingEnd for the page except a
 * successful response that finds the view gone.
 */
package com.milera.community.module.profileteam.fans;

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

public class ProfileTeamFansViewProxy extends BasePageViewProxy<ProfileTeamFansView> {
    
    public ProfileTeamFansViewProxy(ProfileTeamFansView bindView) {
        super(bindView);
    }
    
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }
    
    /**
     * Adds no fields; its comparison behaviour comes from SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {}
    
    /**
     * State for one paging run: page 0 creates it, and later pages reuse it.
     */
    class CurrentRequestParams {
        /**
         * -1 means the count is unknown, for example after a page 0 response with a non-zero code,
         * and no title header is built then.
         */
        int memberCount = -1;
        List<SelfViewHolderData> headers;
    }
    
    /**
     * Replaced only when a page 0 response reaches the success consumer; a failed page 0 request
     * keeps the previous value.
     */
    private CurrentRequestParams mCurrentRequestParams;
    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";
    
    @Override
    protected void onSaveDataObject(@NonNull Map data) {
        super.onSaveDataObject(data);
        data.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }
    
    @Override
    protected void onRestoreDataObject(@NonNull Map data) {
        super.onRestoreDataObject(data);
        // Yields null when nothing was saved under the key.
        mCurrentRequestParams = (CurrentRequestParams) data.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }
    
    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        
        final ProfileTeamFansView view = getView();
        // Without a view there is no team id, so the page ends at once with no items and no
        // message, and no request is made.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        
        final int teamId = view.getTeamId();
        final CurrentRequestParams requestParams;
        // Page 0 starts over with a count of -1 and no headers; later pages take the current
        // params, which their callbacks never touch.
        if (pageNo == 0) {
            requestParams = new CurrentRequestParams();
        } else {
            requestParams = mCurrentRequestParams;
        }
        
        return ApiManager.getInstance()
            .getApi()
            .getTeamFansList(pageNo, teamId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                    // The view is fetched again because it may have gone away while the request
                    // was in flight; in that case the result is dropped without ending the page.
                    final ProfileTeamFansView view = getView();
                    if (view == null) {
                        return;
                    }
                    
                    if (pageNo == 0) {
                        // Trace: code 0 with totalCount 12 sets memberCount to 12, so the list
                        // gets one title item reading 粉丝 (12). A non-zero code leaves -1, and an
                        // empty list goes to showHeaderData, which clears any earlier header.
                        if (response.code == 0 && response.data != null) {
                            requestParams.memberCount = response.data.totalCount;
                        }
                        requestParams.headers = new ArrayList<>();
                        if (requestParams.memberCount >= 0) {
                            // fans count title header
                            requestParams.headers.add(new SelfViewHolderData(
                                -2040,
                                "粉丝" + " (" + requestParams.memberCount + ")"
                            ));
                        }
                        mCurrentRequestParams = requestParams;
                        view.showHeaderData(requestParams.headers);
                    }
                    
                    final PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                    List<SelfViewHolderData> dataItems = null;
                    // Code 0 with data supplies totalPage and the items; a non-zero code sends no
                    // items and flags a server error carrying the server's message.
                    if (response.code == 0) {
                        // Code 0 counts as success; without data the page ends with no items.
                        if (response.data != null) {
                            extraMessage.totalPage = response.data.totalPages;
                            dataItems = response.data.info;
                        }
                        
                    } else {
                        extraMessage.serverError = true;
                        extraMessage.detailMessage = response.message;
                    }
                    
                    notifyPageLoadingEnd(pageNo, dataItems, extraMessage);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                    throwable.printStackTrace();
                    final PageViewProxy.ExtraPageMessage extraMessage = new PageViewProxy.ExtraPageMessage();
                    // Transport failures are split by connectivity: no active network gives a
                    // network error, anything else a server error, and both end the page with no
                    // items.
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
}
