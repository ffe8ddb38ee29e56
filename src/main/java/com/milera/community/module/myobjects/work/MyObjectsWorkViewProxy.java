/*
 * Fetches pages of a list from the API for MyObjectsWorkView and reports each result or failure
 * through notifyPageLoadingEnd. The request runs on the io scheduler, where the map step puts a
 * count header at the front of a non-empty first page, and both consumers run on the main thread.
 * After onReady, the proxy is registered with WorkUploadNotifyManager, and each completed upload
 * reloads page 0 on the UI thread. onInitBackground supplies the ViewData the fragment casts for
 * its Content.
 */
package com.milera.community.module.myobjects.work;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.WorkUploadNotifyManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.workupload.UploadSnapshot;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class MyObjectsWorkViewProxy extends BasePageViewProxy<MyObjectsWorkView> implements WorkUploadNotifyManager.OnWorkUploadCompleteCallback {

    public MyObjectsWorkViewProxy(MyObjectsWorkView view) {
        super(view);
    }

    /**
     * Returns a new ViewData after LocalManagersInitHelper.touch(); the fragment's
     * createPageContentView casts the result to this type.
     */
    @Override
    protected ViewData onInitBackground() {
        {
            LocalManagersInitHelper.touch();
        }
        return new ViewData();
    }

    @Override
    public void onWorkUploadComplete(UploadSnapshot snapshot) {
        Threads.postUi(new Runnable() {
            @Override
            public void run() {
                MyObjectsWorkViewProxy.this.loadFirstPage();
            }
        });
    }

    @Override
    public void onReady() {
        super.onReady();

        WorkUploadNotifyManager.getInstance().addOnWorkUploadCompleteCallback(this);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        final MyObjectsWorkView view = getView();
        // With no view, the end of the load is still reported, carrying no data and no message.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        return ApiManager.getInstance().getApi()
                .getMyObjectsWork(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<SelfViewHolderData>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // do/while(false) makes the checks a guard chain: any break skips the
                        // header and hands back the response untouched.
                        do {
                            // Only page 0 of a successful response with a non-empty info list gets
                            // the header, so an empty first page reaches notifyPageLoadingEnd
                            // still empty.
                            if (pageNo != 0) {
                                break;
                            }

                            if (response.code != 0) {
                                break;
                            }

                            if (response.data == null) {
                                break;
                            }

                            if (response.data.info == null) {
                                break;
                            }

                            if (response.data.info.isEmpty()) {
                                break;
                            }

                            // header item with the total count on the first page
                            int totalCount = response.data.totalCount;
                            // Example: totalCount 7 puts 7 into the header text. add(0, …) edits
                            // the response's list in place, so the header is item 0 of the page
                            // data.
                            SelfViewHolderData info = new SelfViewHolderData(-2040, "共发布 " + totalCount + " 组作品");
                            response.data.info.add(0, info);
                        } while (false);

                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        // If the view detached while the request ran, the result is dropped and
                        // notifyPageLoadingEnd is not called.
                        MyObjectsWorkView view = getView();
                        if (view == null) {
                            return;
                        }

                        // Holds the image and text for the empty-list state, along with the page
                        // count or error set below.
                        DefaultExtraPageMessage message = new DefaultExtraPageMessage();
                        message.emptyDataImageResId = com.milera.community.R.drawable.zcool_default_page_no_data;
                        message.emptyDataText = "你还没有创作过任何作品";

                        List<SelfViewHolderData> data = null;
                        // Success copies totalPages and the items, header included; null data
                        // yields null items. A nonzero code becomes a server error with the
                        // response's own message and no items.
                        if (response.code == 0) {
                            if (response.data != null) {
                                message.totalPage = response.data.totalPages;
                                data = response.data.info;
                            }
                        } else {
                            message.serverError = true;
                            message.detailMessage = response.message;
                        }

                        notifyPageLoadingEnd(pageNo, data, message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // Failures of the request or of the map step arrive here on the main
                        // thread.
                        throwable.printStackTrace();

                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        // Without an active network the failure counts as a network error,
                        // otherwise as a server error; each has a fixed message and no data.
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
     * Adds nothing to SessionCompareViewData; it is the type the fragment's Content is built with.
     */
    class ViewData extends SessionCompareViewData {
    }

}
