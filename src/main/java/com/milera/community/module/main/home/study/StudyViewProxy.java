/*
 * Loads the study page. For the first page it assembles the header, album and Gogoup sections,
 * then fetches one page of the article list and reports both to the StudyView. The section fetches
 * and the article request run one after another on the io scheduler, and results are delivered on
 * the main thread. mCurrentRequestParams holds the sections last shown; it decides which sections
 * are pushed to the view again and is kept in the save map across a restore. Completed loads
 * report through notifyPageLoadingEnd unless the view is gone by then.
 */
package com.milera.community.module.main.home.study;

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

import io.reactivex.Single;
import io.reactivex.SingleSource;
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

public class StudyViewProxy extends BasePageViewProxy<StudyView> {

    public StudyViewProxy(StudyView view) {
        super(view);
    }

    /**
     * getCompareId returns the constant 0, so the id never tells two ViewData instances apart.
     */
    class ViewData extends SessionCompareViewData {

        @Override
        public long getCompareId() {
            return 0;
        }
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    private static final String KEY_SAVE_CURRENT_REQUEST_PARAMS = "key.currentRequestParams";

    /**
     * Section lists for one request. A null field means the section has no data, and an empty
     * fetch leaves the field null rather than an empty list.
     */
    class CurrentRequestParams {
        List<SelfViewHolderData> headersData;
        List<SelfViewHolderData> albumData;
        List<SelfViewHolderData> gogoupData;
    }

    /**
     * Replaced only when a first page reaches the main-thread consumer with a live view; later
     * pages reuse it as their params.
     */
    private CurrentRequestParams mCurrentRequestParams;

    /**
     * Saving the shown sections lets the next first page after a restore keep the header list and
     * skip re-showing unchanged sections.
     */
    @Override
    protected void onSaveDataObject(@NonNull Map saveDataMap) {
        super.onSaveDataObject(saveDataMap);

        saveDataMap.put(KEY_SAVE_CURRENT_REQUEST_PARAMS, mCurrentRequestParams);
    }

    @Override
    protected void onRestoreDataObject(@NonNull Map saveDataMap) {
        super.onRestoreDataObject(saveDataMap);

        // A map without this key sets the field to null, so the next first page rebuilds every
        // section.
        mCurrentRequestParams = (CurrentRequestParams) saveDataMap.get(KEY_SAVE_CURRENT_REQUEST_PARAMS);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        // Without a view the load ends at once with no data and no extra, and no request is made.
        StudyView view = getView();
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        final CurrentRequestParams requestParams;
        // A first page starts new params but carries over the header list object, so headers are
        // built once and reused, while albums and Gogoup are fetched again each time. Other pages
        // reuse the current params unchanged.
        if (pageNo == 0) {
            requestParams = new CurrentRequestParams();
            if (mCurrentRequestParams != null) {
                requestParams.headersData = mCurrentRequestParams.headersData;
            }
        } else {
            requestParams = mCurrentRequestParams;
        }

        return Single.fromCallable(new Callable<CurrentRequestParams>() {
            @Override
            public CurrentRequestParams call() throws Exception {
                // Runs on the io thread, so the blocking gets below do not stall the UI. Each
                // section is built only while its field is null.
                if (pageNo == 0) {
                    if (requestParams.headersData == null) {
                        requestParams.headersData = new ArrayList<>();
                        // header holder type
                        SelfViewHolderData data0 = new SelfViewHolderData(
                                -2092, new Object());
                        requestParams.headersData.add(data0);
                    }

                    {
                        if (requestParams.albumData == null) {
                            List modelData = new ArrayList<>();
                            // A failed album request is printed and swallowed, so the page still
                            // loads without the album section.
                            try {
                                TrustedResponse response =
                                        (TrustedResponse) ApiManager.getInstance().getActiveApi().getAlbumList(0)
                                                .blockingGet();
                                if (response != null) {
                                    if (response.data != null && ((TrustedPage) response.data).info != null) {
                                        modelData.addAll(((TrustedPage) response.data).info);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            // All fetched albums are wrapped into one SelfViewHolderData, so the
                            // album group holds a single row; for example, 8 albums give one row
                            // whose data is the 8-item list.
                            if (!modelData.isEmpty()) {
                                requestParams.albumData = new ArrayList<>();
                                // album holder type
                                requestParams.albumData.add(new SelfViewHolderData(-2094, modelData));
                            }
                        }
                    }

                    {
                        if (requestParams.gogoupData == null) {
                            List modelData = new ArrayList<>();
                            // As with albums, a failure or an empty result leaves gogoupData null
                            // and the section out of the page.
                            try {
                                TrustedResponse response =
                                        (TrustedResponse) ApiManager.getInstance().getApi().getCourseListHeader(null)
                                                .blockingGet();
                                if (response != null) {
                                    if (response.data != null) {
                                        modelData.addAll((Collection) response.data);
                                    }
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }

                            if (!modelData.isEmpty()) {
                                requestParams.gogoupData = new ArrayList<>();
                                // course group holder type
                                requestParams.gogoupData.add(new SelfViewHolderData(-2072, modelData));
                            }
                        }
                    }
                }
                return requestParams;
            }
        }).flatMap(new Function<CurrentRequestParams, SingleSource<TrustedResponse<TrustedPage<SelfViewHolderData>>>>() {
            @Override
            public SingleSource<TrustedResponse<TrustedPage<SelfViewHolderData>>> apply(@io.reactivex.annotations.NonNull StudyViewProxy.CurrentRequestParams params) throws Exception {

                return ApiManager.getInstance().getApi().getDiscoverArticleList(2, pageNo, null, null);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> modelData) throws Exception {
                        // The view may be gone by the time the response arrives, and the load then
                        // ends without notifying.
                        StudyView view = getView();
                        if (view == null) {
                            return;
                        }
                        // Sections are compared by reference with those last shown, and a section
                        // is pushed only when its list object differs. The reused header list is
                        // therefore shown once, while freshly fetched album and Gogoup lists are
                        // shown on each first page. A section that was shown before and now came
                        // back empty is pushed as null.
                        if (pageNo == 0) {
                            if (mCurrentRequestParams == null || mCurrentRequestParams.headersData != requestParams.headersData) {
                                view.showHeaderData(requestParams.headersData);
                            }
                            if (mCurrentRequestParams == null || mCurrentRequestParams.albumData != requestParams.albumData) {
                                view.showAlbumData(requestParams.albumData);
                            }
                            if (mCurrentRequestParams == null || mCurrentRequestParams.gogoupData != requestParams.gogoupData) {
                                view.showGogoupData(requestParams.gogoupData);
                            }
                            mCurrentRequestParams = requestParams;

                            // The title row is added only when the response carries an article
                            // list, so 10 articles make the first page deliver 11 items with the
                            // title first. Later pages get no title.
                            if (modelData.data != null && modelData.data.info != null) {
                                // title item placed before the article list
                                SelfViewHolderData data0 = new SelfViewHolderData(
                                        -2093, new Object());
                                modelData.data.info.add(0, data0);
                            }

                        }

                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();

                        List<SelfViewHolderData> dataList = null;
                        {
                            // Code 0 means success: the total page count and the items go on. Any
                            // other code reports a server error with the server's message and no
                            // items.
                            if (modelData.code == 0) {
                                extra.totalPage = modelData.data.totalPages;

                                dataList = modelData.data.info;
                            } else {
                                extra.serverError = true;
                                extra.detailMessage = modelData.message;
                            }
                        }
                        notifyPageLoadingEnd(pageNo, dataList, extra);
                    }
                }, new Consumer<Throwable>() {
                    // Handles failures of the chain, such as the article request. With no active
                    // network it reports a network error, otherwise a server error, each with a
                    // fixed message and no items.
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        PageViewProxy.ExtraPageMessage extra = new PageViewProxy.ExtraPageMessage();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extra.networkError = true;
                            extra.detailMessage = "网络不给力";
                        } else {
                            extra.serverError = true;
                            extra.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extra);
                    }
                });
    }


}
