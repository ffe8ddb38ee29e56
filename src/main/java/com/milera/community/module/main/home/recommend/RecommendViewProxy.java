/*
 * Loads the recommendation feed page by page for a RecommendView. Each request runs on an IO
 * thread: page 0 first fetches getHomeRecommendPreview into header data, then getGuessUlikeList is
 * called with the id, type and day of the last item seen and a page size of 7 or 10. Results come
 * back on the main thread, where headers go to showHeaderData and items go to
 * notifyPageLoadingEnd. On success, NewItemsCalculator.push shows a new-items count for page 0 and
 * stores the last matching item as a StudyLastInfo in ViewData and SettingsManager, which becomes
 * the cursor for the next request.
 */
package com.milera.community.module.main.home.recommend;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.entity.StudyLastInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SettingsManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import timber.log.Timber;

@Deprecated
public class RecommendViewProxy extends BasePageViewProxy<RecommendView> {

    /**
     * Number of the first page; createGuessUlikeRequest also compares pageNo with 0 directly, so
     * the two must stay equal.
     */
    public static final int PAGE_NO_FIRST = 0;

    // 当内存数据超过300条, 从第150条开始删除20条.
    public static final int RESERVE_ITEM_COUNT_START = 300; // 超过该条数时开始删除
    public static final int RESERVE_ITEM_COUNT_BEGIN = 150; // 删除开始位
    public static final int CACHE_DELETE_COUNT = 20; // 每次删除20条

    public RecommendViewProxy(RecommendView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        return new ViewData();
    }

    /**
     * One calculator per proxy; it keeps no fields of its own, so push writes its result straight
     * to ViewData and SettingsManager.
     */
    private final NewItemsCalculator mNewItemsCalculator = new NewItemsCalculator();

    @Override
    protected void onSaveDataObject(@NonNull Map out) {
        super.onSaveDataObject(out);
        mNewItemsCalculator.save(out);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map in) {
        super.onRestoreDataObject(in);
        mNewItemsCalculator.restore(in);
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        RecommendView view = getView();
        // With no view attached, the load ends at once with null data and no message, and no
        // request is created.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        ViewData viewData = (ViewData) getDynamicViewData();
        return createGuessUlikeRequest(pageNo, viewData);
    }

    /**
     * Must equal RecommendViewFragment.GROUP_HEADER (200), the group that Content writes headers
     * into.
     */
    public static final int GROUP_ID_HEADER = 200;

    /**
     * Group holding the feed items; the fragment inserts, appends and trims only this group.
     */
    public static final int GROUP_ID_GUESS_ULIKE = 1000;

    /**
     * 请求猜你喜欢列表
     */
    private Disposable createGuessUlikeRequest(final int pageNo, ViewData viewData) {
        // The defaults -1, -1 and null are sent when there is no stored last position.
        int id = -1;
        int type = -1;
        String day = null;
        if (viewData != null && viewData.studyLastInfo != null) {
            id = viewData.studyLastInfo.id;
            type = viewData.studyLastInfo.type;
            day = viewData.studyLastInfo.day;
        }

        // 仅在有上次位置时首页请求7条
        int pageSize = 10;
        // With a stored position, page 0 asks for 7 items and later pages for 10; with none, every
        // page asks for 10.
        if (pageNo == 0 && viewData != null && viewData.studyLastInfo != null) {
            pageSize = 7;
        } else {
            pageSize = 10;
        }

        // Filled on the IO thread by the callable and read by the success consumer on the main
        // thread; the chain runs them in that order.
        final List<SelfViewHolderData> headerData = new ArrayList<>();

        // Final copies so the anonymous classes below can capture them.
        final int finalId = id;
        final int finalType = type;
        final String finalDay = day;
        final int finalPageSize = pageSize;

        return Single.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    // Only page 0 fetches the preview; blockingGet is used because the callable
                    // already runs on an IO thread.
                    if (pageNo == PAGE_NO_FIRST) {
                        TrustedResponse trustedResponse = (TrustedResponse) ApiManager.getInstance().getApi().getHomeRecommendPreview(pageNo, null, null).blockingGet();
                        // An empty info list adds no preview header.
                        if (!((TrustedPage) trustedResponse.data).info.isEmpty()) {
                            SelfViewHolderData selfViewHolderData = new SelfViewHolderData(-2087, ((TrustedPage) trustedResponse.data).info);
                            selfViewHolderData.putExtraData("item_horizontal_bottom_dividers", new int[]{3});
                            headerData.add(selfViewHolderData);
                        }
                    }
                } catch (Throwable e) {
                    // Any preview failure, including a null data field, is only logged, so the
                    // list request below still runs.
                    e.printStackTrace();
                }

                // The value is ignored; it only triggers the flatMap.
                return Boolean.TRUE;
            }
        })
                .flatMap(new Function<Object, Single<TrustedResponse<List<SelfViewHolderData>>>>() {
            @Override
            public Single<TrustedResponse<List<SelfViewHolderData>>> apply(Object obj) throws Exception {
                 // The list request uses the cursor captured before the chain started, not a value
                 // that push writes during this load.
                 return ApiManager.getInstance().getApi()
                         .getGuessUlikeList(finalId, finalType, finalDay, finalPageSize);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public void accept(TrustedResponse<List<SelfViewHolderData>> response) throws Exception {
                        // A response that arrives after the view has detached is dropped, and
                        // notifyPageLoadingEnd is not called for it.
                        RecommendView view = getView();
                        if (view == null) {
                            return;
                        }

                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        Collection showPageData;
                        // A nonzero code is reported as a server error with null page data, and
                        // push is skipped, so the cursor and tip stay unchanged.
                        if (response.code != 0) { // error occur
                            showPageData = null;
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        } else { // ok
                            showPageData = response.data;
                            // No page count comes from the server; totalPage is set to
                            // Integer.MAX_VALUE.
                            extraPageMessage.totalPage = Integer.MAX_VALUE;
                            // push runs before the headers are shown and the page is delivered, so
                            // the new-items tip and stored cursor update first.
                            mNewItemsCalculator.push(pageNo, response.data);
                        }

                        // 空白填充
                        if (pageNo == 0) {
                            // Page 0 always ends the header list with a -2088 spacer, so headers
                            // are refreshed on every page-0 success callback, even when the list
                            // code is nonzero; other pages leave the headers as they are.
                            headerData.add(new SelfViewHolderData(-2088, new Object()));

                        }
                        if (!headerData.isEmpty()) {
                            view.showHeaderData(headerData);
                        }
                        notifyPageLoadingEnd(pageNo, showPageData, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // With no active network the failure is reported as a network error,
                        // otherwise as a server error; headers are not touched on this path.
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
     * 这个类的方法必须串行调用
     */
    class NewItemsCalculator {

        public NewItemsCalculator() {
        }

        public void save(@NonNull Map out) {

        }

        public void restore(@NonNull Map in) {

        }

        /**
         * Only items with holderType -2078 or -2077 are passed on, cast to TrustedObjectItem. A
         * page of 10 items in which 6 have those types passes 6; null or empty data does nothing.
         */
        public synchronized void push(int pageNo, @Nullable List<SelfViewHolderData> data) {
            if (data == null) {
                return;
            }
            if (data.isEmpty()) {
                return;
            }
            List<TrustedObjectItem> trustedObjectItems = new ArrayList<>(data.size());
            for (SelfViewHolderData selfViewHolderData : data) {
                if (selfViewHolderData.holderType == -2078
                        || selfViewHolderData.holderType == -2077) {
                    trustedObjectItems.add((TrustedObjectItem) selfViewHolderData.getData());
                }
            }
            validateOrShowNewItemsTip(pageNo, trustedObjectItems);
        }

        /**
         * 1. 首页时显示新的内容条数
         * 2. 记录最后一条内容的位置
         */
        private void validateOrShowNewItemsTip(int pageNo, @NonNull List<TrustedObjectItem> objectItems) {
            // When nothing matched, no tip is shown and the stored cursor is kept.
            if (objectItems.isEmpty()) {
                Timber.v("validateOrShowNewItemsTip, objectItems is empty");
                return;
            }
            int newItemsCount = objectItems.size();
            // The tip is only shown for page 0, and the count is the number of filtered items, not
            // the whole page.
            if (newItemsCount > 0 && pageNo == 0) {
                showNewItemsCountTip(newItemsCount);
            }

            // 更新
            TrustedObjectItem objectItem = objectItems.get(newItemsCount - 1);
            // The last filtered item becomes the new cursor: its objectId, objectType and _day
            // become the id, type and day of the next getGuessUlikeList call.
            StudyLastInfo studyLastInfo = new StudyLastInfo();
            studyLastInfo.id = objectItem.objectId;
            studyLastInfo.type = objectItem.objectType;
            studyLastInfo.day = objectItem._day;

            // Written to the current ViewData when present and saved through SettingsManager, so a
            // newly created ViewData also starts from it.
            ViewData viewData = (ViewData) getDynamicViewData();
            if (viewData != null) {
                viewData.studyLastInfo = studyLastInfo;
            }
            SettingsManager.getInstance().setStudyLastInfo(studyLastInfo);
        }

        private void showNewItemsCountTip(int newItemsCount) {
            // The tip is skipped when the view has detached.
            RecommendView view = getView();
            if (view != null) {
                view.showNewItemsCountTip(newItemsCount);
            }
        }

    }

    /**
     * Page state holding the list cursor; it starts with whatever SettingsManager last stored,
     * which may be null.
     */
    class ViewData extends SessionCompareViewData {

        @Nullable
        public StudyLastInfo studyLastInfo = SettingsManager.getInstance().getStudyLastInfo();

        public ViewData() {
        }

    }

}
