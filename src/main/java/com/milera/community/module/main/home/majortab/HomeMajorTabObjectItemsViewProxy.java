/*
 * Loads one tab's discover list page by page, and from each first page derives a header row and a
 * count of newly recommended items. Page 0 builds new CurrentRequestParams from the target id and
 * the current category selections. Later pages reuse mCurrentRequestParams, which is replaced only
 * when a page-0 response arrives. Each successful page advances the lastId cursor and is passed to
 * NewItemsCalculator, which acts only on page 0. It compares the new first page with the top item
 * remembered from the previous one and asks the view to show a tip. The request parameters and the
 * remembered top item both pass through the save and restore map.
 */
package com.milera.community.module.main.home.majortab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMainHomeMajorHeaderData;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.CategorySelectorManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HomeMajorTabObjectItemsViewProxy extends BasePageViewProxy<HomeMajorTabObjectItemsView> {

    class ViewData extends SessionCompareViewData {

        @Override
        public long getCompareId() {
            return 0L;
        }
    }

    /**
     * Query shared by one run of pages. headers are built on page 0, and lastId advances after
     * each successful page.
     */
    class CurrentRequestParams {

        Object[] topCategoryIds;

        Object[] subCategoryIds;

        List<SelfViewHolderData> headers;

        /**
         * True only when the target id is -1.
         */
        boolean isHomeRecommend;
        /**
         * Object id of the last object item seen so far in this run, starting at 0 and sent with
         * the next page request.
         */
        int lastId;
    }

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    private final NewItemsCalculator mNewItemsCalculator = new NewItemsCalculator();

    /**
     * Stays null until a page-0 response is delivered. It is assigned before the response code is
     * checked, so an error code also installs it; a thrown error does not.
     */
    private CurrentRequestParams mCurrentRequestParams;

    public HomeMajorTabObjectItemsViewProxy(HomeMajorTabObjectItemsView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map map) {
        super.onSaveDataObject(map);
        mNewItemsCalculator.save(map);
        map.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map map) {
        super.onRestoreDataObject(map);
        mNewItemsCalculator.restore(map);
        mCurrentRequestParams = (CurrentRequestParams) map.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final HomeMajorTabObjectItemsView view = getView();
        // With no view there is nothing to show, so loading is ended with no data and no request
        // is made.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        int targetId = view.getTargetId();
        CurrentRequestParams currentRequestParams;
        // When targetId <= 0, the selections for that id become the top categories and there are
        // no sub categories. A positive id is the only top category and its selections are the sub
        // categories; for example, id 5 with selections [7, 9] gives top [5] and sub [7, 9].
        if (pageNo == 0) {
            currentRequestParams = new CurrentRequestParams();
            currentRequestParams.isHomeRecommend = targetId == -1;
            if (targetId <= 0) {
                currentRequestParams.topCategoryIds = CategorySelectorManager.getInstance().getSelectedCategories(targetId).toArray();
                currentRequestParams.subCategoryIds = null;
            } else {
                currentRequestParams.topCategoryIds = new Object[]{targetId};
                currentRequestParams.subCategoryIds = CategorySelectorManager.getInstance().getSelectedCategories(targetId).toArray();
            }
        } else {
            // Later pages depend on a page-0 response having stored the parameters, including the
            // lastId cursor reached so far.
            currentRequestParams = mCurrentRequestParams;
        }
        // The callbacks change this same instance, so the headers and lastId they set are what
        // later pages reuse.
        final CurrentRequestParams requestParams = currentRequestParams;
        // The request runs on the io scheduler and its results are delivered on the main thread,
        // where the view is updated.
        return ApiManager.getInstance().getApi().
                getDiscoverList(pageNo, currentRequestParams.topCategoryIds, currentRequestParams.subCategoryIds, currentRequestParams.isHomeRecommend,
                        currentRequestParams.lastId, false).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // The view is looked up again because it may have gone while the request
                        // was in flight.
                        final HomeMajorTabObjectItemsView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (pageNo == 0) {
                            // Each first page rebuilds one -2071 header row carrying the target
                            // id, and the parameters are stored before the headers are shown.
                            requestParams.headers = new ArrayList<>();
                            TrustedMainHomeMajorHeaderData headerData = new TrustedMainHomeMajorHeaderData();
                            headerData.targetId = targetId;
                            requestParams.headers.add(new SelfViewHolderData(-2071, headerData));
                            mCurrentRequestParams = requestParams;
                            view.showHeaderData(requestParams.headers);
                        }
                        List<SelfViewHolderData> pageDataList = null;
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        // Code 0 is success. Any other code reports a server error with the
                        // server's message and passes a null list.
                        if (response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            pageDataList = response.data.info;
                            // If the page has no TrustedObjectItem, the previous cursor value is
                            // kept.
                            requestParams.lastId = findLastObjectId(response.data.info, requestParams.lastId);
                            mNewItemsCalculator.push(targetId, requestParams.topCategoryIds, requestParams.subCategoryIds, pageNo, response.data.info);
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, pageDataList, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        // A thrown error reports a network error when there is no active
                        // connection and a server error otherwise. Neither lastId nor the stored
                        // parameters change in this case.
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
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
     * Scans from the end and returns the objectId of the last item whose data is a
     * TrustedObjectItem. For example, items with ids 10, none, 12, none return 12, and a null list
     * or no match returns lastId unchanged.
     */
    private int findLastObjectId(List<SelfViewHolderData> objectItems, int lastId) {
        if (objectItems == null) {
            return lastId;
        }
        for (int i = objectItems.size() - 1; i >= 0; i--) {
            Object objectItem = objectItems.get(i);
            TrustedObjectItem idItem = null;
            if (objectItem instanceof SelfViewHolderData) {
                SelfViewHolderData holderData = (SelfViewHolderData) objectItem;
                if (holderData.data instanceof TrustedObjectItem) {
                    idItem = (TrustedObjectItem) holderData.data;
                }
            }
            if (idItem != null) {
                lastId = idItem.objectId;
                break;
            }
        }
        return lastId;
    }

    /**
     * Remembers the first object item of the last page 0 together with the tab and categories it
     * came from, and turns the next page 0 into a new-items count.
     */
    class NewItemsCalculator {

        private static final String KEY_SAVE_TOP_OBJECT_ITEM = "key.NewItemsCalculator.SavedTopObjectItem";

        @Nullable
        private TrustedObjectItem mTopObjectItem;

        private int mTargetId;
        private Object[] mTopCategoryIds;
        private Object[] mSubCategoryIds;

        public void save(@NonNull Map map) {
            map.put(KEY_SAVE_TOP_OBJECT_ITEM, mTopObjectItem);
        }

        public void restore(@NonNull Map map) {
            mTopObjectItem = (TrustedObjectItem) map.get(KEY_SAVE_TOP_OBJECT_ITEM);
        }

        public void push(int targetId, Object[] topCategoryIds, Object[] subCategoryIds, int pageNo, @Nullable List<SelfViewHolderData> objectItems) {
            synchronized (this) {
                if (pageNo != 0) {
                    return;
                }
                // The category arrays are compared element by element, so a change in the tab or
                // in any selection counts as a new context.
                boolean contextChanged = mTargetId != targetId ||
                        !Arrays.equals(mTopCategoryIds, topCategoryIds) ||
                        !Arrays.equals(mSubCategoryIds, subCategoryIds);
                // An empty first page clears the baseline, so the next non-empty first page only
                // sets a new top item and shows no tip.
                if (objectItems == null || objectItems.isEmpty()) {
                    mTopObjectItem = null;
                    mTargetId = targetId;
                    mTopCategoryIds = topCategoryIds;
                    mSubCategoryIds = subCategoryIds;
                    return;
                }
                List<TrustedObjectItem> processedObjectItems = new ArrayList<>(objectItems.size());
                for (SelfViewHolderData selfViewHolderData : objectItems) {
                    // Only holder types -2078 and -2077 are treated as object items, and their
                    // data is cast to TrustedObjectItem.
                    if (selfViewHolderData.holderType == -2078 || selfViewHolderData.holderType == -2077) {
                        processedObjectItems.add((TrustedObjectItem) selfViewHolderData.getData());
                    }
                }
                validateOrShowNewItemsTip(processedObjectItems, contextChanged);
                // The context is updated after the comparison, so contextChanged always describes
                // the difference from the previous load.
                mTargetId = targetId;
                mTopCategoryIds = topCategoryIds;
                mSubCategoryIds = subCategoryIds;
            }
        }

        /**
         * Finds the old top item by objectId and recommendTimeLong; its index is the number of new
         * items above it, and if it is not found every item counts as new. For example, an old top
         * at index 3 gives 3, and no match among 20 items gives 20. No tip is shown for 0 or after
         * a context change, and the top item is always replaced.
         */
        private void validateOrShowNewItemsTip(@NonNull List<TrustedObjectItem> objectItems, boolean contextChanged) {
            if (objectItems.isEmpty()) {
                Timber.v("validateOrShowNewItemsTip, objectItems is empty");
                return;
            }
            // The first non-empty page only sets the baseline, with no tip.
            if (mTopObjectItem == null) {
                mTopObjectItem = objectItems.get(0);
                Timber.v("validateOrShowNewItemsTip, mTopObjectItem is null, just set new top object item");
                return;
            }
            int size = objectItems.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                TrustedObjectItem objectItem = objectItems.get(i);
                if (mTopObjectItem.objectId == objectItem.objectId &&
                        mTopObjectItem.recommendTimeLong == objectItem.recommendTimeLong) {
                    index = i;
                    break;
                }
            }
            int newItemsCount;
            if (index >= 0) {
                newItemsCount = index;
            } else {
                newItemsCount = size;
            }
            Timber.v("validateOrShowNewItemsTip, size:%s index:%s newItemsCount:%s", size, index, newItemsCount);
            if (newItemsCount > 0 && !contextChanged) {
                showNewItemsCountTip(newItemsCount);
            }
            mTopObjectItem = objectItems.get(0);
        }

        private void showNewItemsCountTip(int newItemsCount) {
            // The view may have gone by the time the count is ready, so the tip is then skipped.
            HomeMajorTabObjectItemsView view = getView();
            if (view != null) {
                view.showNewItemsCountTip(newItemsCount);
            }
        }
    }
}
