/*
 * Holds the team list's filter state and loads its pages from the API. onInitBackground builds a
 * ViewData whose defaults are the first entry of each option list, the ALL category and a city
 * with id 0. Page 0 copies the current options into a CurrentRequestParams snapshot, which is kept
 * only when that page loads successfully. Later pages reuse the kept snapshot, so a filter change
 * does not mix parameters inside one paged result. The snapshot is saved and restored through the
 * data object map, and every outcome is reported through notifyPageLoadingEnd.
 */
package com.milera.community.module.userslikelist.teamlist;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedTopCategory;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.TopCategoryManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.builtin.TeamCategory;
import com.milera.community.module.builtin.TeamSort;
import com.milera.community.module.builtin.TeamType;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class TeamListViewProxy extends BasePageViewProxy<TeamListView> {

    public TeamListViewProxy(TeamListView view) {
        super(view);
    }

    /**
     * The fields are public and are changed directly by the fragment's Content helper when a
     * filter is picked.
     */
    class ViewData extends SessionCompareViewData {

        public TeamType.Item optionType = TeamType.ALL.get(0);
        public List<TeamType.Item> optionTypeData = TeamType.ALL;
        public TrustedTopCategory optionCategory = TeamCategory.ALL;
        /**
         * The constructor inserts optionCategory at index 0 of whatever list getData returns.
         */
        public List<TrustedTopCategory> optionCategoryData = TopCategoryManager.getInstance().getData();
        public TrustedCityCategory optionCity;
        public TeamSort.Item optionSort;
        public List<TeamSort.Item> optionSortData;

        public long lastModify;

        /**
         * Field initializers have already run here, so optionCategory is the ALL entry when it is
         * prepended.
         */
        ViewData() {
            optionCategoryData.add(0, optionCategory);
            optionCity = new TrustedCityCategory();
            optionCity.id = 0;
            optionCity.name = "不限城市";
            optionSort = TeamSort.ALL.get(0);
            optionSortData = TeamSort.ALL;
            lastModify = System.currentTimeMillis();
        }

        public void refreshLastModify() {
            lastModify = System.currentTimeMillis();
        }

        // lastModify is folded in so that a changed option counts as changed view data
        @Override
        public long getCompareId() {
            // Adding lastModify makes each refresh produce a new id. For example, a base id of 5
            // with lastModify 1000 gives 1005, and a refresh at 1200 gives 1205.
            return super.getCompareId() + lastModify;
        }
    }

    @Override
    protected ViewData onInitBackground() {
        // Called before ViewData is built, because ViewData's field initializer reads
        // TopCategoryManager.getInstance().getData().
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Holds the options used for the page-0 request that last succeeded, so that pages after the
     * first are fetched with those options.
     */
    class CurrentRequestParams {

        public TeamType.Item optionType;
        public TrustedTopCategory optionCategory;
        public TrustedCityCategory optionCity;
        public TeamSort.Item optionSort;
    }

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    private CurrentRequestParams mCurrentRequestParams;

    @Override
    protected void onSaveDataObject(@NonNull Map out) {
        super.onSaveDataObject(out);
        out.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map saved) {
        super.onRestoreDataObject(saved);
        // Yields null if the key is absent. A load of a page above 0 needs this field to be set,
        // either by a successful page 0 or by restore.
        mCurrentRequestParams = (CurrentRequestParams) saved.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        TeamListView view = getView();
        // Whenever no request is made, loading end is still reported with null data, so the paging
        // state is not left waiting.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        final CurrentRequestParams currentRequestParams;
        // Page 0 always captures the live options. Other pages ignore the live options and reuse
        // the kept snapshot.
        if (pageNo == 0) {
            currentRequestParams = new CurrentRequestParams();
            currentRequestParams.optionType = viewData.optionType;
            currentRequestParams.optionCategory = viewData.optionCategory;
            currentRequestParams.optionCity = viewData.optionCity;
            currentRequestParams.optionSort = viewData.optionSort;
        } else {
            currentRequestParams = mCurrentRequestParams;
        }
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the view and the paging callbacks are touched.
        return ApiManager.getInstance().getApi()
                .getTeamList(pageNo, currentRequestParams.optionType.id, currentRequestParams.optionCategory.id, currentRequestParams.optionCity.id, currentRequestParams.optionSort.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        TeamListView view = getView();
                        // A result that arrives after the view is gone is dropped without calling
                        // notifyPageLoadingEnd.
                        if (view == null) {
                            return;
                        }
                        List<SelfViewHolderData> data = null;
                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        extraPageMessage.emptyDataText = "暂无团队";
                        extraPageMessage.noMoreDataText = "就这几个团队了，别划了";
                        // Code 0 is success. Only then is a page-0 snapshot kept. For example, if
                        // a new sort is picked and its page 0 fails, the next page-1 load still
                        // uses the old sort.
                        if (response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            data = response.data.info;
                            if (pageNo == 0) {
                                mCurrentRequestParams = currentRequestParams;
                            }
                        } else {
                            // A non-zero code leaves data null and passes the server's message
                            // along as a server error.
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, data, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();
                        PageViewProxy.ExtraPageMessage info = new PageViewProxy.ExtraPageMessage();
                        // The network check separates network errors from server errors. A plain
                        // ExtraPageMessage is used, so the empty-list and end-of-list texts are
                        // not set.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            info.networkError = true;
                            info.detailMessage = "网络不给力";
                        } else {
                            info.serverError = true;
                            info.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, info);
                    }
                });
    }
}
