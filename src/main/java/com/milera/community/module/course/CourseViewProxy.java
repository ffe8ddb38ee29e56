/*
 * Loads the course list page by page for a CourseView. createPageLoadingRequest calls the course
 * list API on an IO thread, wraps each course item in a SelfViewHolderData, and on the main thread
 * reports the items or an error to notifyPageLoadingEnd along with a DefaultExtraPageMessage.
 * Every path ends in notifyPageLoadingEnd except when the view is gone by the time the result or
 * error arrives.
 */
package com.milera.community.module.course;

import android.app.Activity;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCourseItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class CourseViewProxy extends BasePageViewProxy<CourseView> {

    /**
     * Adds nothing to SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {

    }

    public CourseViewProxy(CourseView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        CourseView view = getView();
        // With no view, or below with no activity, the load is ended at once with no items and no
        // message, and null is returned, so no request is made.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        Activity activity = view.getHostActivity();
        if (activity == null) {
            Timber.e("activity is null");
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        return ApiManager.getInstance().getApi()
                .getCourseList(pageNo, -1)
                .map(new Function<TrustedResponse<TrustedPage<TrustedCourseItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedCourseItem>> trustedResponse) throws Exception {
                        // The response and then its page are transformed, so each
                        // TrustedCourseItem is wrapped into a SelfViewHolderData.
                        return trustedResponse.transform(new Converter<TrustedPage<TrustedCourseItem>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedCourseItem> trustedPage) {
                                return trustedPage.transform(new Converter<TrustedCourseItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedCourseItem trustedCourseItem) {
                                        // Every item gets the same fixed constant and the same
                                        // divider extra data alongside its course item.
                                        SelfViewHolderData item = new SelfViewHolderData(-2074, trustedCourseItem);
                                        item.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                        return item;
                                    }
                                });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> trustedResponse) throws Exception {
                        // The view is fetched again because it may have gone away while the
                        // request was in flight; if so the result is dropped without ending the
                        // load.
                        CourseView view = getView();
                        if (view == null) {
                            return;
                        }

                        // Stays null on a server error code, so the load ends with no items.
                        List<SelfViewHolderData> item_list = null;

                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        extraMessage.noMoreDataText = "没有了，别划了";

                        // Code 0 is success: totalPage and the items come from the page data. Any
                        // other code marks a server error and passes the server's message through.
                        if (trustedResponse.code == 0) {
                            extraMessage.totalPage = trustedResponse.data.totalPages;
                            item_list = trustedResponse.data.info;
                        } else {
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = trustedResponse.message;
                        }

                        notifyPageLoadingEnd(pageNo, item_list, extraMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        CourseView view = getView();
                        if (view == null) {
                            return;
                        }

                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        // Failures are classified by current connectivity: with no active network
                        // it is a network error, otherwise a server error; both carry a fixed text
                        // and no items.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extraMessage.networkError = true;
                            extraMessage.detailMessage = "网络不给力";
                        } else {
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, extraMessage);
                    }
                });
    }

}
