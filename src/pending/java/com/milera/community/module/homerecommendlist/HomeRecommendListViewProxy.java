package com.milera.community.module.homerecommendlist;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedHomeRecommendData;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Loads the recommend list page by page. Page 0 also fetches albums and checks how many new items
 * arrived since the last first page.
 */
public class HomeRecommendListViewProxy extends BasePageViewProxy<HomeRecommendListView> {

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    private CurrentRequestParams mCurrentRequestParams;

    private final NewItemsCalculator mNewItemsCalculator = new NewItemsCalculator();

    public HomeRecommendListViewProxy(HomeRecommendListView view) {
        super(view);
    }

    @Override
    protected HomeRecommendListViewProxy.ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        return new HomeRecommendListViewProxy.ViewData();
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
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        HomeRecommendListView view = getView();
        if (view == null) {
            // Loading is still ended, with no data and no message, so the page state does not stay
            // stuck in loading.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        final CurrentRequestParams cacheParams;
        if (pageNo == 0) {
            // Page 0 always starts from fresh parameters: null category ids, lastId 0. Later pages
            // reuse the parameters committed by the last page 0 response.
            cacheParams = new CurrentRequestParams();
            cacheParams.isHomeRecommend = true;
        } else {
            cacheParams = this.mCurrentRequestParams;
        }

        final ViewData viewData = (ViewData) getDynamicViewData();
        // This is filled on the io thread inside map. It is published to viewData only on the main
        // thread, in subscribe.
        final TrustedHomeRecommendData requestData = new TrustedHomeRecommendData();

        return ApiManager.getInstance().getApi().getDiscoverList(
                pageNo,
                cacheParams.topCategoryIds,
                cacheParams.subCategoryIds,
                cacheParams.isHomeRecommend,
                cacheParams.lastId,
                true)
        .map(response -> {
            // The album list is fetched synchronously on the io thread. Any failure is swallowed,
            // leaving albums null, so the main list is still delivered.
            try {
                if (pageNo == 0) {
                    TrustedResponse<TrustedPage<TrustedAlbum>> albumResponse = ApiManager
                            .getInstance()
                            .getActiveApi()
                            .getAlbumList(0)
                            .blockingGet();
                    if (albumResponse.code == 0) {
                        requestData.albums = albumResponse.data.info;
                        if (requestData.albums != null && requestData.albums.size() > 6) {
                            // The list is capped at 6 albums. It is copied because subList returns
                            // only a view of the response list.
                            requestData.albums = new ArrayList<>(
                                    requestData.albums.subList(0, 6)
                            );
                        }
                    }
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            return response;
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(response -> {
            if (getView() == null) {
                return;
            }

            if (pageNo == 0) {

                // Page 0 parameters are committed only when a response arrives, never on an error.
                this.mCurrentRequestParams = cacheParams;
                viewData.data = requestData;
            }

            PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
            List<TrustedObjectItem> extraDataList = null;
            if (response.code == 0) {
                extraPageMessage.totalPage = response.data.totalPages;
                extraDataList = (List)response.data.info;
                // cacheParams is the shared parameter object, so the next page continues after the
                // id of the last item shown.
                cacheParams.lastId = findLastObjectId(response.data.info, cacheParams.lastId);
                // targetId is always -1 here.
                mNewItemsCalculator.push(-1, cacheParams.topCategoryIds, cacheParams.subCategoryIds, pageNo, (List)response.data.info);
            } else {
                extraPageMessage.serverError = true;
                extraPageMessage.detailMessage = response.message;
            }
            notifyPageLoadingEnd(pageNo, extraDataList, extraPageMessage);
        }, throwable -> {
            throwable.printStackTrace();
            PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
            // The message depends on connectivity at the moment of failure, not on the kind of
            // throwable.
            if (!NetworkUtil.hasActiveNetwork()) {
                extraPageMessage.networkError = true;
                extraPageMessage.detailMessage = "网络不给力";
            } else {
                extraPageMessage.serverError = true;
                extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
            }
            notifyPageLoadingEnd(pageNo, null, extraPageMessage);
        });
    }

    /**
     * Returns the objectId of the last SelfViewHolderData that wraps a TrustedObjectItem. Example:
     * [item 5, other, item 9, other] gives 9. A null list, or a list with no such item, gives
     * defLastObjectId.
     */
    private int findLastObjectId(List objects, int defLastObjectId) {
        if (objects == null) {
            return defLastObjectId;
        }

        final int sz = objects.size();
        for (int i = sz - 1; i >= 0; --i) {
            Object object = objects.get(i);
            TrustedObjectItem objectItem = null;
            if (object instanceof SelfViewHolderData) {
                Object data = ((SelfViewHolderData) object).data;
                if (data instanceof TrustedObjectItem) {
                    objectItem = (TrustedObjectItem) data;
                }
            }
            if (objectItem != null) {
                return objectItem.objectId;
            }
        }

        return defLastObjectId;
    }

    class ViewData extends SessionCompareViewData {

        @NonNull
        TrustedHomeRecommendData data = new TrustedHomeRecommendData();

        @Override
        public long getCompareId() {
            // Always 0, so the id never tells one instance from another.
            return 0;
        }

    }

    class CurrentRequestParams {
        Object[] topCategoryIds;
        Object[] subCategoryIds;
        int lastId;
        boolean isHomeRecommend;
        List<SelfViewHolderData> headers;
    }

    /**
     * Remembers the top item of the last first page and counts how many items now appear above it.
     */
    class NewItemsCalculator {

        private static final String KEY_SAVE_TOP_OBJECT_ITEM = "key.NewItemsCalculator.SavedTopObjectItem";

        private Object[] mTopCategoryIds;
        private Object[] mSubCategoryIds;
        private int mTargetId;

        @Nullable
        private TrustedObjectItem mTopObjectItem;

        public void save(@NonNull Map map) {
            // Only the top item is saved. mTargetId starts at 0 while callers pass -1, so the
            // first push after construction or restore counts as a category change and shows no
            // tip.
            map.put(KEY_SAVE_TOP_OBJECT_ITEM, mTopObjectItem);
        }

        public void restore(@NonNull Map map) {
            mTopObjectItem = (TrustedObjectItem) map.get(KEY_SAVE_TOP_OBJECT_ITEM);
        }

        public void push(int targetId,
                         Object[] topCategoryIds,
                         Object[] subCategoryIds,
                         int pageNo,
                         @Nullable List<SelfViewHolderData> objects) {
            // 检测第0页的返回值
            // 1. 检测类别是否改变了
            // 2. 检测请求返回的内容的顶部内容id相等
            // 3. 发现有新的内容返回时显示'XXX'

            synchronized (this) {
                // Only first pages are compared; later pages do not affect the baseline.
                if (pageNo != 0) {
                    return;
                }

                // Arrays.equals treats two null arrays as equal.
                final boolean categoryChanged =
                        !(mTargetId == targetId
                                && Arrays.equals(mTopCategoryIds, topCategoryIds)
                                && Arrays.equals(mSubCategoryIds, subCategoryIds));

                if (objects == null || objects.isEmpty()) {
                    // An empty first page clears the baseline, so the next non-empty first page
                    // only sets it and shows no tip.
                    mTopObjectItem = null;
                    mTargetId = targetId;
                    mTopCategoryIds = topCategoryIds;
                    mSubCategoryIds = subCategoryIds;
                    return;
                }

                List<TrustedObjectItem> objectItems = new ArrayList<>(objects.size());
                for (SelfViewHolderData data : objects) {
                    // Only holder types -2078 and -2077 are counted. Their data is cast to
                    // TrustedObjectItem.
                    if ((data.holderType == -2078)
                            || (data.holderType == -2077)) {
                        objectItems.add((TrustedObjectItem) data.getData());
                    }
                }

                validateOrShowNewItemsTip(objectItems, categoryChanged);

                mTargetId = targetId;
                mTopCategoryIds = topCategoryIds;
                mSubCategoryIds = subCategoryIds;
            }
        }

        /**
         * Example: the old top has id 7 and the new ids are [10, 9, 7, …]. Index 2 is found, so 2
         * new items. If the old top is missing, every item counts as new.
         */
        private void validateOrShowNewItemsTip(@NonNull List<TrustedObjectItem> objectItems, boolean categoryChanged) {
            if (objectItems.isEmpty()) {
                Timber.v("validateOrShowNewItemsTip, objectItems is empty");
                return;
            }

            if (mTopObjectItem == null) {
                mTopObjectItem = objectItems.get(0);
                Timber.v("validateOrShowNewItemsTip, mTopObjectItem is null, just set new top object item");
                return;
            }

            // 顺序遍历, 在新的数据项objectItems中查找mTopObjectItem
            int newItemsCount = objectItems.size();
            int index = -1;
            for (int i = 0; i < objectItems.size(); ++i) {
                TrustedObjectItem item = objectItems.get(i);
                // Both the id and the recommend time must match, so the same object recommended
                // again at a new time counts as new.
                if (mTopObjectItem.objectId == item.objectId
                        && mTopObjectItem.recommendTimeLong == item.recommendTimeLong) {
                    index = i;
                    break;
                }
            }

            // 计算新内容的数量
            if (index >= 0) {
                newItemsCount = index;
            }

            Timber.v("validateOrShowNewItemsTip, size:%s index:%s newItemsCount:%s",
                    objectItems.size(), index, newItemsCount);

            if (newItemsCount > 0) {
                // 类别都没有改变时才显示提示
                if (!categoryChanged) {
                    showNewItemsCountTip(newItemsCount);
                }
            }

            // The baseline always moves to the new top, even when the category changed and no tip
            // was shown.
            mTopObjectItem = objectItems.get(0);
        }

        private void showNewItemsCountTip(int newItemsCount) {
            HomeRecommendListView view = getView();
            if (view == null) {
                return;
            }

            view.showNewItemsCountTip(newItemsCount);
        }

    }

}
