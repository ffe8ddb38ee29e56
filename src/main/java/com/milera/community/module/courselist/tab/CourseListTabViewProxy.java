/*
 * Loads pages of courses for the view's category and hands each result to the base page proxy
 * through notifyPageLoadingEnd. Each request reads the target id from the view, fetches the page
 * on an IO thread, and converts every course item into a SelfViewHolderData the fragment's adapter
 * can render. Results are delivered on the main thread. A non-zero response code or a thrown error
 * is reported with a DefaultExtraPageMessage flagged as a server or network error and no items.
 */
package com.milera.community.module.courselist.tab;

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

public class CourseListTabViewProxy extends BasePageViewProxy<CourseListTabView> {

    public CourseListTabViewProxy(final CourseListTabView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        ViewData viewData = new ViewData();
        return viewData;
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        CourseListTabView view = getView();
        // With no view there is no id to request, so loading ends at once with no items and no
        // message, and no Disposable is returned.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // Read before subscribing, so the request uses the id the view had at call time.
        final int targetId = view.getTargetId();
        return ApiManager.getInstance()
                .getApi()
                .getCourseList(pageNo, targetId)
                .map(new Function<TrustedResponse<TrustedPage<TrustedCourseItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(
                            @NonNull
                                    TrustedResponse<TrustedPage<TrustedCourseItem>> response)
                            throws Exception {
                        return response.transform(new Converter<TrustedPage<TrustedCourseItem>, TrustedPage<SelfViewHolderData>>() {

                            @Override
                            public TrustedPage<SelfViewHolderData> convert(
                                    final TrustedPage<TrustedCourseItem> value) {
                                return value.transform(new Converter<TrustedCourseItem, SelfViewHolderData>() {
                                    @Override public SelfViewHolderData convert(
                                            final TrustedCourseItem value) {
                                        // Every course row gets this same holder type, which the
                                        // fragment's adapter returns from getGroupItemViewType.
                                        SelfViewHolderData holderData = new SelfViewHolderData(
                                                -2074,
                                                value);
                                        // Each converted row carries this one-element int array
                                        // under the given key next to its course item.
                                        holderData.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                        return holderData;
                                    }
                                });
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override public void accept(
                            @NonNull
                                    TrustedResponse<TrustedPage<SelfViewHolderData>> response)
                            throws Exception {
                        // If the view went away during the request, the result is dropped and
                        // notifyPageLoadingEnd is not called.
                        CourseListTabView view = getView();
                        if (view == null) {
                            return;
                        }
                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        extraMessage.noMoreDataText = "没有了，别划了";
                        List<SelfViewHolderData> holderList = null;
                        // Code 0 counts as success: the page count and converted items go to the
                        // base proxy. Any other code sends a null list with the server's message
                        // and the server-error flag.
                        if (response.code == 0) {
                            extraMessage.totalPage = response.data.totalPages;
                            holderList = response.data.info;
                        } else {
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, holderList, extraMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override public void accept(
                            @NonNull
                                    Throwable throwable)
                            throws Exception {
                        // Same rule as for a success: without a view the failure is dropped.
                        throwable.printStackTrace();
                        CourseListTabView view = getView();
                        if (view == null) {
                            return;
                        }
                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        // The error kind is chosen by current network state, not by the throwable:
                        // with no active network it counts as a network error, otherwise as a
                        // server error, each with its own text.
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

    class ViewData extends SessionCompareViewData {
    }
}
