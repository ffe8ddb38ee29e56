/*
 * Loads the recommendation list in a single request. The request is built from the StudyLastInfo
 * held in ViewData, or -1, -1 and null when there is none, and it runs on the io scheduler. Its
 * result reaches notifyPageLoadingEnd on the main thread, always as one page. After a successful
 * first page, NewItemsCalculator picks out the rows whose holderType is -2003, asks the view to
 * show a count tip, and stores the last of those items as the new StudyLastInfo in both ViewData
 * and SettingsManager, so the next request starts from it. The calculator's top item is written
 * into the saved data object and read back from it.
 */
package com.milera.community.module.main.home.guessulike;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.entity.StudyLastInfo;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SettingsManager;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * 废弃
 */
@Deprecated
public class GuessUlikeViewProxy extends BasePageViewProxy<GuessUlikeView> {

    public GuessUlikeViewProxy(GuessUlikeView view) {
        super(view);
    }

    /**
     * studyLastInfo starts from the value stored in SettingsManager. NewItemsCalculator replaces
     * it after each successful first page, and createGuessUlikeRequest reads it.
     */
    class ViewData extends SessionCompareViewData {
        @Nullable
        public StudyLastInfo studyLastInfo;

        public ViewData() {
            super();
            studyLastInfo = SettingsManager.getInstance().getStudyLastInfo();
        }

    }

    /**
     * One calculator per proxy; its top item survives only through the save and restore calls
     * below.
     */
    private final NewItemsCalculator mNewItemsCalculator = new NewItemsCalculator();

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected void onSaveDataObject(@NonNull Map dataObject) {
        // The calculator's top item is stored under its own key next to whatever the base class
        // saves.
        super.onSaveDataObject(dataObject);
        mNewItemsCalculator.save(dataObject);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map dataObject) {
        super.onRestoreDataObject(dataObject);
        // When the saved map has no entry for the key, the top item becomes null and the next
        // first page starts over as a first load.
        mNewItemsCalculator.restore(dataObject);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        final GuessUlikeView view = getView();
        // Without an attached view, no request is made: the page load is ended at once with no
        // data and no message, and null is returned.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }


        final ViewData viewData = (ViewData) getDynamicViewData();
        return createGuessUlikeRequest(pageNo, viewData);
    }

    private Disposable createGuessUlikeRequest(final int pageNo, ViewData viewData) {
        // Defaults used when there is no study info: a first-ever load sends lastId -1, type -1
        // and a null day.
        int lastId = -1;
        int ty = -1;
        String lastTimeDay = null;
        if (viewData != null && viewData.studyLastInfo != null) {
            lastId = viewData.studyLastInfo.id;
            ty = viewData.studyLastInfo.type;
            lastTimeDay = viewData.studyLastInfo.day;
        }

        // The request runs on the io scheduler and both callbacks run on the main thread, where
        // the view and notifyPageLoadingEnd are touched.
        final Disposable disposable = ApiManager.getInstance().getApi().getGuessUlikeList(lastId, ty, lastTimeDay)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public void accept(TrustedResponse<List<SelfViewHolderData>> listTrustedResponse) throws Exception {
                        final GuessUlikeView view = getView();
                        // If the view is gone by the time the response arrives, the callback
                        // returns without calling notifyPageLoadingEnd.
                        if (view == null) {
                            return;
                        }

                        Collection pageData = null;
                        final PageViewProxy.ExtraPageMessage pageMessage = new PageViewProxy.ExtraPageMessage();
                        // Code 0 counts as success. totalPage is set to 1, so the list is always a
                        // single page. The calculator runs before notifyPageLoadingEnd, so the tip
                        // and the new StudyLastInfo are set before the rows are handed on.
                        if (listTrustedResponse.code == 0) {
                            pageMessage.totalPage = 1;
                            pageData = listTrustedResponse.data;
                            //计算新条目
                            mNewItemsCalculator.push(pageNo, listTrustedResponse.data);
                        } else {
                            // Any other code is a server error: no rows are passed, and the
                            // server's own message is used.
                            pageMessage.serverError = true;
                            pageMessage.detailMessage = listTrustedResponse.message;
                        }
                        notifyPageLoadingEnd(pageNo, pageData, pageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        final PageViewProxy.ExtraPageMessage pageMessage = new PageViewProxy.ExtraPageMessage();
                        // A failed call is reported as a network error only when no active network
                        // is found; otherwise it is reported as a server-busy error.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            pageMessage.networkError = true;
                            pageMessage.detailMessage = "网络不给力";
                        } else {
                            pageMessage.serverError = true;
                            pageMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, pageMessage);
                    }
                });
        return disposable;

    }

    /**
     * 描述：计算新条目
     */
    class NewItemsCalculator {

        /**
         * Key under which the top item is stored in the saved data map.
         */
        private static final String KEY_SAVE_TOP_OBJECT_ITEM = "key.NewItemsCalculator.SavedTopObjectItem";

        @Nullable
        private TrustedObjectItem mTopObjectItem;

        public void save(@NonNull Map dataObject) {
            dataObject.put(KEY_SAVE_TOP_OBJECT_ITEM, mTopObjectItem);
        }

        public void restore(@NonNull Map dataObject) {
            mTopObjectItem = (TrustedObjectItem) dataObject.get(KEY_SAVE_TOP_OBJECT_ITEM);
        }

        /**
         * Synchronized, so two pushes cannot interleave their reads and writes of mTopObjectItem.
         */
        public synchronized void push(int pageNo, @Nullable List<SelfViewHolderData> data) {
            if (pageNo != 0) {
                //只支持第一页计算新条目
                return;
            }
            if (data == null || data.isEmpty()) {
                return;
            }
            final List<TrustedObjectItem> objectItems = new ArrayList<>(data.size());
            for (SelfViewHolderData holderData : data) {
                // Only rows with holderType -2003 take part, and their data must be a
                // TrustedObjectItem or the cast throws. Other rows are skipped, so a page without
                // such rows ends up as an empty list.
                if (holderData.holderType != -2003) {
                    continue;
                }
                objectItems.add((TrustedObjectItem) holderData.getData());
            }
            validateOrShowNewItemsTip(objectItems);
        }

        /**
         * 提示本次加载的条目数, 并记录本次刷新到的位置
         */
        private void validateOrShowNewItemsTip(@NonNull List<TrustedObjectItem> objectItems) {
            // An empty list leaves both the top item and the stored StudyLastInfo as they were,
            // and no tip is shown.
            if (objectItems.isEmpty()) {
                Timber.v("validateOrShowNewItemsTip, objectItems is empty");
                return;
            }
            // On the first load the first item becomes the top item, so the search below finds it
            // at index 0.
            if (mTopObjectItem == null) {
                //第一次加载, 保存当前最顶部条目
                mTopObjectItem = objectItems.get(0);
                Timber.v("validateOrShowNewItemsTip, mTopObjectItem is null, just set new top object item");
            }
            //寻找和当前最顶部条目相同的项目位置
            final int size = objectItems.size();
            int index = -1;
            for (int i = 0; i < size; i++) {
                final TrustedObjectItem objectItem = objectItems.get(i);
                //id和时间戳
                if (mTopObjectItem.objectId == objectItem.objectId
                        && mTopObjectItem.recommendTimeLong == objectItem.recommendTimeLong) {
                    index = i;
                    break;
                }
            }
            final int newItemsCount = size;
            Timber.v("validateOrShowNewItemsTip, size:%s index:%s newItemsCount:%s", size, index, newItemsCount);
            if (newItemsCount > 0) {
                showNewItemsCountTip(newItemsCount);
            }
            //更新最顶部条目
            mTopObjectItem = objectItems.get(0);

            //更新本次刷新到的位置

            TrustedObjectItem item = objectItems.get(size - 1);
            // The last matching item marks where this refresh ended. For example, with three
            // items, the third one's objectId, objectType and _day become the lastId, type and day
            // sent by the next request.
            StudyLastInfo studyLastInfo = new StudyLastInfo();
            studyLastInfo.id = item.objectId;
            studyLastInfo.type = item.objectType;
            studyLastInfo.day = item._day;

            // ViewData may be null, but the settings are always written, so a ViewData built later
            // still picks up the new position.
            ViewData viewData = (ViewData) getDynamicViewData();
            if (viewData != null) {
                viewData.studyLastInfo = studyLastInfo;
            }
            SettingsManager.getInstance().setStudyLastInfo(studyLastInfo);
        }

        /**
         * The count reaches the fragment only while the view is attached; otherwise it is dropped.
         */
        private void showNewItemsCountTip(int newItemsCount) {
            final GuessUlikeView view = getView();
            if (view != null) {
                view.showNewItemsCountTip(newItemsCount);
            }
        }

    }

}
