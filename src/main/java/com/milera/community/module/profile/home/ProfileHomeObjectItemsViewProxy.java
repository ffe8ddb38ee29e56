/*
 * Loads pages of one user's item list through ApiManager and reports each result or failure to the
 * view through notifyPageLoadingEnd. A page 0 request copies the view's current sort into a new
 * CurrentRequestParams. Its response builds one header row holding that sort and the total count,
 * then stores the params so later pages reuse the same sort even if the view's sort has changed.
 * The params are saved and restored with the proxy's state. ViewData folds the sort into its
 * compare id so that a sort change counts as new view data.
 */
package com.milera.community.module.profile.home;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedProfileHomeHeaderData;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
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

public class ProfileHomeObjectItemsViewProxy extends BasePageViewProxy<ProfileHomeObjectItemsView>{

    /**
     * The compare id is the session id plus actionSort; for example, a base of 1000 gives 1008 for
     * sort 8 and 1009 for sort 9.
     */
    class ViewData extends SessionCompareViewData{

        int actionSort;

        @Override
        public long getCompareId(){
            return super.getCompareId() + actionSort;
        }

        @Override
        public void trySyncContentFast(){
            super.trySyncContentFast();

            ProfileHomeObjectItemsView view = ProfileHomeObjectItemsViewProxy.this.getView();
            if (view != null){
                // The sort is pulled from the view during the fast sync, and it stays 0 if no view
                // is attached.
                actionSort = view.getActionSort();
            }
        }
    }

    /**
     * Parameters for one paging run, from page 0 onward; objectCount stays -1 until a successful
     * page 0 response supplies the total.
     */
    class CurrentRequestParams{
        int actionSort = 8;
        int objectCount = -1;
        List<SelfViewHolderData> headers;
    }

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";
    /**
     * Replaced only in the page 0 success callback and read by next-page requests.
     */
    private CurrentRequestParams mCurrentRequestParams;

    public ProfileHomeObjectItemsViewProxy(ProfileHomeObjectItemsView view){
        super(view);
    }

    @Override
    protected ViewData onInitBackground(){
        LocalManagersInitHelper.touch();

        ViewData data = new ViewData();
        return data;
    }

    @Override
    protected void onSaveDataObject(@NonNull Map info){
        super.onSaveDataObject(info);
        // Saved so that a restored proxy keeps paging with the same sort; the cast in
        // onRestoreDataObject relies on this value's type.
        info.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map info){
        super.onRestoreDataObject(info);
        mCurrentRequestParams = (CurrentRequestParams)info.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo){
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        ProfileHomeObjectItemsView view = getView();
        // With no view, loading ends at once with no data or extra message, and no request is
        // made.
        if (view == null){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        final int userId = view.getUserId();
        final CurrentRequestParams requestParams;
        // Page 0 builds fresh params, but mCurrentRequestParams is swapped only when the response
        // arrives, so a next-page request made before then still uses the previous run's params.
        if (pageNo == 0){
            requestParams = new CurrentRequestParams();
            requestParams.actionSort = view.getActionSort();
        }else{
            requestParams = mCurrentRequestParams;
        }

        // The request runs on the io scheduler, and both callbacks run on the main thread, where
        // they touch the view.
        return ApiManager.getInstance().getApi().getUserHomeList(pageNo, userId, requestParams.actionSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>(){
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> res) throws Exception{
                        ProfileHomeObjectItemsView view = getView();
                        if (view == null){
                            // If the view has gone, the page is never reported as finished.
                            return;
                        }

                        if (pageNo == 0){
                            // On a failed or empty response objectCount stays -1, and the header
                            // is hidden.
                            if (res.code == 0 && res.data != null){
                                requestParams.objectCount = res.data.totalCount;
                            }
                            requestParams.headers = new ArrayList<>();
                            TrustedProfileHomeHeaderData headerData = new TrustedProfileHomeHeaderData();
                            headerData.actionSort = requestParams.actionSort;
                            headerData.objectCount = requestParams.objectCount;

                            requestParams.headers.add(new SelfViewHolderData(-2038, headerData));

                            mCurrentRequestParams = requestParams;
                            // For example, totalCount 12 shows the header, while 0 or -1 passes
                            // null, which clears any existing headers.
                            if (requestParams.objectCount > 0){
                                view.showHeaderData(requestParams.headers);
                            }else{
                                view.showHeaderData(null);
                            }
                        }

                        List<SelfViewHolderData> dataList = null;
                        DefaultExtraPageMessage extra = new DefaultExtraPageMessage();
                        extra.emptyDataText = "还没有上传创作";
                        // Code 0 with null data reports no list and no page total. A non-zero code
                        // is marked as a server error carrying the server's message.
                        if (res.code == 0){
                            if (res.data != null){
                                extra.totalPage = res.data.totalPages;
                                dataList = res.data.info;
                            }
                        }else{
                            extra.serverError = true;
                            extra.detailMessage = res.message;
                        }
                        notifyPageLoadingEnd(pageNo, dataList, extra);
                    }
                }, new Consumer<Throwable>(){
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception{
                        throwable.printStackTrace();

                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                        // Without an active network the failure is treated as a network error, and
                        // any other failure as a server error, each with fixed text.
                        if (!NetworkUtil.hasActiveNetwork()){
                            extra.networkError = true;
                            extra.detailMessage = "网络不给力";
                        }else{
                            extra.serverError = true;
                            extra.detailMessage = "服务器忙, 请稍后再试";
                        }
                        // A failed page 0 leaves mCurrentRequestParams and the shown headers
                        // unchanged.
                        notifyPageLoadingEnd(pageNo, null, extra);
                    }
                });
    }
}
