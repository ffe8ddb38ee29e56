/*
 * Loads the paged user list for the filter page and holds the filter state it shows.
 * onInitBackground builds a ViewData with the selected type, profession, city and sort and their
 * choice lists. For page 0, createPageLoadingRequest snapshots those four selections; later pages
 * reuse the last snapshot whose first page loaded, so paging stays on one filter set. Responses
 * arrive on the main thread and end in notifyPageLoadingEnd, except when the view is gone by the
 * time a success arrives. The committed snapshot is carried through save and restore in the data
 * map.
 */
package com.milera.community.module.userslikelist.userlist;

import androidx.annotation.NonNull;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCityCategory;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedProfessionCategory;
import com.milera.community.data.api.entity.trusted.TrustedRecommendType;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.ProfessionCategoryManager;
import com.milera.community.manager.RecommendTypeManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.builtin.UserProfession;
import com.milera.community.module.builtin.UserRecommendType;
import com.milera.community.module.builtin.UserSort;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class UserListViewProxy extends BasePageViewProxy<UserListView>
{
    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    /**
     * Filters of the last page 0 that loaded successfully; it is null until then, or after a
     * restore from a map without this key, and pages above 0 reuse it.
     */
    private CurrentRequestParams mCurrentRequestParams; // 当前请求参数

    public UserListViewProxy(UserListView view)
    {
        super(view);

    }

    @Override
    protected ViewData onInitBackground()
    {
        // Runs before ViewData is built, whose constructor reads data from RecommendTypeManager
        // and ProfessionCategoryManager.
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map map)
    {
        super.onSaveDataObject(map);
        // Saving the snapshot lets next-page loads after a restore keep the filters of the list
        // already shown.
        map.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map map)
    {
        super.onRestoreDataObject(map);
        mCurrentRequestParams = (CurrentRequestParams)map.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo)
    {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final UserListView view = getView();
        // With no view, an empty end is reported for this page and no request starts; null is
        // returned in place of a Disposable.
        if(view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        ViewData viewData = (ViewData)getDynamicViewData();
        if(viewData == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        final CurrentRequestParams currentRequestParams;
        // Page 0 takes a fresh snapshot of the current selections, so filter changes reach the
        // server only when the list restarts.
        if(pageNo == 0) {
            currentRequestParams = new CurrentRequestParams();
            currentRequestParams.optionType = viewData.optionType;
            currentRequestParams.optionProfession = viewData.optionProfession;
            currentRequestParams.optionCity = viewData.optionCity;
            currentRequestParams.optionSort = viewData.optionSort;
        } else {
            currentRequestParams = mCurrentRequestParams;
        }

        // The snapshot is held in a final local so the callback can commit it; it becomes
        // mCurrentRequestParams only after a successful page 0, so a failed first load leaves
        // later pages on the previous filters.
        final CurrentRequestParams requestParams = currentRequestParams;
        // The request runs on the io scheduler and its result comes back on the Android main
        // thread, where the callbacks update fields and notify the page.
        return ApiManager.getInstance().getApi()
                .getUserList(pageNo, currentRequestParams.optionType.recommend, currentRequestParams.optionType.recommendType, currentRequestParams.optionProfession.id, currentRequestParams.optionCity.id, currentRequestParams.optionSort.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse) throws Exception
                    {
                        UserListView view = getView();
                        // This path returns without notifying if the view has gone.
                        if(view == null) return;
                        List<SelfViewHolderData> renderDatas = null;
                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        extraPageMessage.noMoreDataText = "就这几个人了，别划了";
                        // The do-while(false) body runs exactly once.
                        do {
                            // Code 0 is success: data supplies the items and the server's total
                            // page count; any other code marks a server error with the server's
                            // message and no items.
                            if(trustedResponse.code == 0) {
                                extraPageMessage.totalPage = trustedResponse.data.totalPages; // 服务器声明总页数
                                renderDatas = trustedResponse.data.info;
                                if(pageNo == 0) {
                                    mCurrentRequestParams = requestParams;
                                }
                            } else {
                                extraPageMessage.serverError = true;
                                extraPageMessage.detailMessage = trustedResponse.message;
                            }
                        } while(false);

                        notifyPageLoadingEnd(pageNo, renderDatas, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception
                    {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // A failure counts as a network error when no active network is found,
                        // otherwise as a server error; either way, no items are passed.
                        if(!NetworkUtil.hasActiveNetwork()) {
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
     * Filter state for the option row: each selected option, the lists it is picked from, and
     * lastModify for change detection.
     */
    class ViewData extends SessionCompareViewData
    {
        public TrustedRecommendType optionType;
        public List<TrustedRecommendType> optionTypeData;
        public TrustedProfessionCategory optionProfession;
        public List<TrustedProfessionCategory> optionProfessionData;
        public TrustedCityCategory optionCity;
        public UserSort.Item optionSort;
        public List<UserSort.Item> optionSortData;
        public long lastModify;

        /**
         * Defaults are type DEFAULT, profession ALL, a city with id 0 and the first sort item.
         */
        ViewData()
        {
            optionType = UserRecommendType.DEFAULT;
            optionTypeData = RecommendTypeManager.getInstance().getData();
            optionProfession = UserProfession.ALL;
            optionProfessionData = ProfessionCategoryManager.getInstance().getData();
            // Both inserts go to index 0, so the all entries come first; the type list gets
            // UserRecommendType.ALL while the selected type stays DEFAULT.
            optionProfessionData.add(0, optionProfession);
            optionTypeData.add(0, UserRecommendType.ALL);

            // City id 0 is the unrestricted choice: the fragment shows its generic label for it
            // and the request sends 0 as the city id.
            optionCity = new TrustedCityCategory();
            optionCity.id = 0;
            optionCity.name = "不限城市";

            optionSort = UserSort.ALL.get(0);
            optionSortData = UserSort.ALL;
            lastModify = System.currentTimeMillis();
        }

        public void refreshLastModify()
        {
            lastModify = System.currentTimeMillis();
        }

        /**
         * Adds lastModify to the base id, so each refresh gives a new id; for example, base 5 with
         * lastModify 1000 gives 1005, and a refresh at 1200 gives 1205.
         */
        @Override
        public long getCompareId()
        {
            return super.getCompareId() + lastModify;
        }
    }

    /**
     * The four selections a first page was requested with; it holds references to the same option
     * objects, not copies.
     */
    class CurrentRequestParams
    {
        public TrustedRecommendType optionType;
        public TrustedProfessionCategory optionProfession;
        public TrustedCityCategory optionCity;
        public UserSort.Item optionSort;
    }

}
