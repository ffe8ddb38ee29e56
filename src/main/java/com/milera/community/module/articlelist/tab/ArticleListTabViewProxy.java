/*
 * Loads article-list pages for an ArticleListTabView with RxJava and reports the outcome through
 * notifyPageLoadingEnd. createPageLoadingRequest reads the tab's target id from the view. An id of
 * 0 or below selects the unfiltered list, and any other id selects a list filtered by that id.
 * Each request runs on the io scheduler and delivers on the main thread. A response code of 0
 * supplies the items and the total page count. Any other code is reported as a server error
 * carrying the server's message. A thrown error becomes a network or server error, depending on
 * whether a network is active.
 */
package com.milera.community.module.articlelist.tab;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class ArticleListTabViewProxy extends BasePageViewProxy<ArticleListTabView> {

    /**
     * Adds nothing to SessionCompareViewData. It is the view data type that the fragment's content
     * casts to.
     */
    class ViewData extends SessionCompareViewData {
    }

    public ArticleListTabViewProxy(ArticleListTabView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(int targetPage) {
        Timber.v("createPageLoadingRequest, pageNo:%s", targetPage);
        ArticleListTabView view = getView();
        if(view == null){
            notifyPageLoadingEnd(targetPage, null, null);
            return null;
        }
        int targetId = view.getTargetId();
        // Ids of 0 or less, such as the default 0 when no arguments were given, select the
        // all-articles list. An id of 12 would go to createArticleListSubCategory.
        if(targetId <= 0){
            return createArticleListAll(targetPage);
        }
        return createArticleListSubCategory(targetId, targetPage);
    }

    private Disposable createArticleListAll(final int targetPage) {
        // Passes the page number and null for both filter arguments, so the list is not narrowed.
        Observable<TrustedResponse<TrustedPage<SelfViewHolderData>>> observable = ApiManager.getInstance().getApi().getDiscoverArticleList(targetPage, null, null);
        // The network call runs on the io scheduler. Both consumers run on the main thread, which
        // is where getView and notifyPageLoadingEnd are called.
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                   ArticleListTabView view = getView();
                                   // If the view has gone by the time the response arrives, the
                                   // result is dropped and notifyPageLoadingEnd is not called.
                                   if(view == null){
                                       return;
                                   }
                                   List<SelfViewHolderData> dataList = null;
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   // A code of 0 counts as success, and both totalPage and the
                                   // page's items come from response.data. Any other code leaves
                                   // dataList null and passes response.message on as a server
                                   // error.
                                   if(response.code == 0){
                                       extraPageMessage.totalPage = response.data.totalPages;
                                       dataList = response.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = response.message;
                                   }
                                   notifyPageLoadingEnd(targetPage, dataList, extraPageMessage);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   // Failures are split by connectivity. With no active network
                                   // the failure is reported as a network error, and otherwise as
                                   // a server error. Both carry a fixed message and a null data
                                   // list, and unlike the success path they are reported even if
                                   // the view is gone.
                                   throwable.printStackTrace();
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   if(!NetworkUtil.hasActiveNetwork()){
                                       extraPageMessage.networkError = true;
                                       extraPageMessage.detailMessage = "网络不给力";
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                                   }
                                   notifyPageLoadingEnd(targetPage, null, extraPageMessage);
                               }
                           });
    }

    private Disposable createArticleListSubCategory(int targetId, final int targetPage) {
        Observable<TrustedResponse<TrustedPage<SelfViewHolderData>>> observable;
        // The target id is passed as the only element of the third argument's array. This is the
        // only point where this request differs from createArticleListAll.
        observable = ApiManager.getInstance().getApi().getDiscoverArticleList(targetPage, null, new Object[]{targetId});
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                               @Override
                               public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                                   ArticleListTabView view = getView();
                                   if(view == null){
                                       return;
                                   }
                                   List<SelfViewHolderData> dataList = null;
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   if(response.code == 0){
                                       extraPageMessage.totalPage = response.data.totalPages;
                                       dataList = response.data.info;
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = response.message;
                                   }
                                   notifyPageLoadingEnd(targetPage, dataList, extraPageMessage);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {
                                   throwable.printStackTrace();
                                   PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                                   if(!NetworkUtil.hasActiveNetwork()){
                                       extraPageMessage.networkError = true;
                                       extraPageMessage.detailMessage = "网络不给力";
                                   } else {
                                       extraPageMessage.serverError = true;
                                       extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                                   }
                                   notifyPageLoadingEnd(targetPage, null, extraPageMessage);
                               }
                           });
    }

}
