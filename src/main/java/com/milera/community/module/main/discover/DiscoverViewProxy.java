/*
 * Loads the discover feed page by page. Each request first fetches header content on page 0, then
 * asks for a personalised list that starts from the last item the user reached, and ends the page
 * through notifyPageLoadingEnd. The blocking calls run on an IO thread and the results arrive on
 * the main thread. There, header rows go to the view and list rows go to NewItemsCalculator. The
 * calculator records the last listed object as a StudyLastInfo in both the ViewData and
 * SettingsManager, and the next request reads its id, type and day from there. The header data in
 * ViewData is saved to and restored from the state map under one key.
 */
package com.milera.community.module.main.discover;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedDiscoverData;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedWebPagePreview;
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

public class DiscoverViewProxy extends BasePageViewProxy<DiscoverView> {

    /**
     * One calculator per proxy. Its push is synchronized, and it writes back into the ViewData
     * that later requests read.
     */
    private final NewItemsCalculator mNewItemsCalculator = new NewItemsCalculator();

    /**
     * Map key under which ViewData.data is saved and restored.
     */
    private static final String KEY_VIEW_DATA_DISCOVER_DATA = "key.viewData.DiscoverData";

    /**
     * Page state: the header data from the last first-page load and the resume point for the
     * personalised list.
     */
    class ViewData extends SessionCompareViewData {
        /**
         * Starts empty and is replaced by the header data of each page-0 load whose result reaches
         * a live view.
         */
        @NonNull
        public TrustedDiscoverData data = new TrustedDiscoverData();
        /**
         * Read once from SettingsManager when the ViewData is built. When nothing is stored it is
         * null, and requests then use id -1, type -1 and no day.
         */
        @Nullable
        public StudyLastInfo studyLastInfo = SettingsManager.getInstance().getStudyLastInfo();

        public ViewData() {
        }

        @Override
        public long getCompareId() {
            return 0L;
        }
    }

    public DiscoverViewProxy(DiscoverView iView) {
        super(iView);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Writes the header data only when a ViewData exists.
     */
    @Override
    protected void onSaveDataObject(@NonNull Map out) {
        super.onSaveDataObject(out);

        mNewItemsCalculator.save(out);

        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData != null) {
            out.put(KEY_VIEW_DATA_DISCOVER_DATA, viewData.data);
        }
    }

    /**
     * Replaces ViewData.data only when both a ViewData and a saved entry exist, so a map without
     * the key keeps the current data.
     */
    @Override
    protected void onRestoreDataObject(@NonNull Map in) {
        super.onRestoreDataObject(in);

        mNewItemsCalculator.restore(in);

        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData != null) {
            Object dataObj = in.get(KEY_VIEW_DATA_DISCOVER_DATA);
            if (dataObj != null) {
                viewData.data = (TrustedDiscoverData) dataObj;
            }
        }
    }

    /**
     * With no attached view, the page ends at once with no items and no message, and no request
     * starts.
     */
    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        DiscoverView view = getView();
        if(view == null){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        return createPageLoadingRequest(pageNo, (ViewData) getDynamicViewData());
    }

    /**
     * Derives the request parameters from the resume point. With no ViewData or no studyLastInfo
     * it asks for 10 items with id -1, type -1 and a null day. Otherwise it uses the stored id,
     * type and day and asks for 7 items on page 0 and 10 on later pages; for example, pageNo 0
     * gives 7 and pageNo 2 gives 10.
     */
    private Disposable createPageLoadingRequest(final int pageNo, final ViewData viewData) {
        final int id;
        final int type;
        final String day;
        final int pageSize ;
        if (viewData == null || null == viewData.studyLastInfo) {
            id = -1;
            type = -1;
            day = null;
            pageSize = 10;
        } else {
            id = viewData.studyLastInfo.id;
            type = viewData.studyLastInfo.type;
            day = viewData.studyLastInfo.day;
            if (0 == pageNo) {
                pageSize = 7;
            } else {
                pageSize = 10;
            }
        }
        // Both belong to this request only. They are filled on the IO thread and read in the
        // success callback after observeOn.
        final List<SelfViewHolderData> headerData = new ArrayList<>();
        final TrustedDiscoverData trustedDiscoverData = new TrustedDiscoverData();
        // Header content is fetched first, and the personalised list request starts only after
        // this callable returns.
        return Single.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // 用户列表和更多网页列表
                try{
                    // The users entry is always the first sub item, ahead of any web page entries.
                    if (0 == pageNo) {
                        trustedDiscoverData.subItems = new ArrayList<>();
                        trustedDiscoverData.subItems.add(new TrustedDiscoverData.SubItemUsers());
                        // A failed web link call leaves just the users entry in subItems, but the
                        // header row is still added.
                        try {
                            TrustedResponse<List<TrustedWebPagePreview>> responseWebLink = ApiManager.getInstance().getApi().getMoreWebLinks().blockingGet();
                            // Web page entries are added only for a response with code 0 and
                            // non-null data.
                            if (responseWebLink != null && responseWebLink.code == 0 && responseWebLink.data != null) {
                                for (TrustedWebPagePreview item : responseWebLink.data) {
                                    TrustedDiscoverData.SubItemWebPage subItemWebPage = new TrustedDiscoverData.SubItemWebPage();
                                    subItemWebPage.name = item.name;
                                    subItemWebPage.image = item.thumb;
                                    subItemWebPage.url = item.pageUrl;
                                    trustedDiscoverData.subItems.add(subItemWebPage);
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        final SelfViewHolderData itemData = new SelfViewHolderData(-2026, trustedDiscoverData);

                        // Passed to the header row under the divider extra key.
                        int[] dividers = {3};

                        itemData.putExtraData("item_horizontal_bottom_dividers", dividers);
                        headerData.add(itemData);
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // Caught separately, so a failed active list neither drops the header row nor
                // stops the list request.
                try {
                    // 活动
                    if(0 == pageNo){
                        TrustedResponse response = (TrustedResponse) ApiManager.getInstance().getActiveApi().getMainList(0).blockingGet();
                        // On a nonzero code, actives is left untouched.
                        if (response.code == 0) {
                            trustedDiscoverData.actives = ((TrustedPage) response.data).info;
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }
                // The value is ignored; flatMap only needs the callable to complete.
                return Boolean.TRUE;
            }
        }).flatMap(new Function<Object, Single<TrustedResponse<List<SelfViewHolderData>>>>() {
            @Override
            public Single<TrustedResponse<List<SelfViewHolderData>>> apply(Object data) throws Exception {
                // Uses the parameters captured before the callable. A resume point that moves
                // during this request therefore only affects later requests.
                return ApiManager.getInstance().getApi().getGuessUlikeList(id, type, day, pageSize);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public void accept(TrustedResponse<List<SelfViewHolderData>> response) throws Exception {
                        // Results that arrive after the view is gone are dropped without ending
                        // the page.
                        DiscoverView view = getView();
                        if (view == null) {
                            return;
                        }
                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();

                        Collection<SelfViewHolderData> items = null;
                        // A code 0 response keeps paging open with totalPage at Integer.MAX_VALUE
                        // and passes the items to the calculator. Any other code ends the page
                        // with no items and a server error that carries the response message.
                        if (response.code == 0) {
                            extraPageMessage.totalPage = Integer.MAX_VALUE;
                            items = response.data;
                            mNewItemsCalculator.push(pageNo, response.data);
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }

                        // Only page 0 replaces the saved header data and appends the extra header
                        // row. On later pages headerData stays empty, so showHeaderData is
                        // skipped.
                        if (0 == pageNo) {
                            viewData.data = trustedDiscoverData;
                            headerData.add(new SelfViewHolderData(-2088,new Object()));
                        }

                        if (!headerData.isEmpty()) {
                            view.showHeaderData(headerData);
                        }

                        notifyPageLoadingEnd(pageNo, items, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        // Any failure in the chain ends the page with no items. Whether
                        // networkError or serverError is set depends on whether a network is
                        // active at that moment.
                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            message.networkError = true;
                            message.detailMessage = "网络不给力";
                        } else {
                            message.serverError = true;
                            message.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, message);
                    }
                });
    }

    /**
     * Picks the object items out of each loaded page, shows a count tip for the first page, and
     * moves the resume point to the last object item.
     */
    class NewItemsCalculator {

        public void restore(@NonNull Map in) {
        }

        public void save(@NonNull Map out) {
        }

        /**
         * Keeps only rows whose holderType is one of two values and casts their data to
         * TrustedObjectItem. A null or empty page changes nothing.
         */
        public synchronized void push(int pageNo, @Nullable List<SelfViewHolderData> items) {
            if (null == items || items.isEmpty()) {
                return;
            }
            List<TrustedObjectItem> objectItems = new ArrayList<>(items.size());
            for (SelfViewHolderData item : items) {
                if (item.holderType == -2078 || item.holderType == -2077) {
                    objectItems.add((TrustedObjectItem) item.getData());
                }
            }

            validateOrShowNewItemsTip(pageNo, objectItems);
        }

        private void validateOrShowNewItemsTip(int pageNo,@NonNull List<TrustedObjectItem> objectItems) {
            if (objectItems.isEmpty()) {
                Timber.v("validateOrShowNewItemsTip, objectItems is empty");
                return;
            }
            int count = objectItems.size();

            // Only page 0 shows the tip, counting its object items; for example, 5 object items
            // show 5. Later pages just move the resume point.
            if (count > 0 && 0 == pageNo) {
                showNewItemsCountTip(count);
            }

            // The last object item becomes the new StudyLastInfo. It is kept in this proxy's
            // ViewData for later pages and in SettingsManager for ViewData instances built later.
            TrustedObjectItem last = objectItems.get(objectItems.size() - 1);
            StudyLastInfo info = new StudyLastInfo();
            info.id = last.objectId;
            info.type = last.objectType;
            info.day = last._day;

            ViewData viewData = (ViewData) getDynamicViewData();
            if (viewData != null) {
                viewData.studyLastInfo = info;
            }

            SettingsManager.getInstance().setStudyLastInfo(info);
        }

        private void showNewItemsCountTip(int count) {
            // Skipped when no view is attached.
            DiscoverView view = getView();
            if (view != null) {
                view.showNewItemsCountTip(count);
            }
        }
    }

}
