/*
 * Loads message pages and clears all messages for LifeMessageFragment. createPageLoadingRequest
 * fetches a page on the io scheduler and fills the texts for the empty, end-of-list and load-more
 * states. It reports to the base on the main thread, and a load of page 0 also calls
 * MessageManager sync. requestServerRemoveAllMessages runs the removal and a sync on a background
 * thread, then empties the page on the main thread. If the removal throws, the stack trace is
 * printed and the page is left as it was.
 */
package com.milera.community.module.lifemessage;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.MessageManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import timber.log.Timber;

public class LifeMessageViewProxy extends BasePageViewProxy<LifeMessageView>{

    public LifeMessageViewProxy(LifeMessageView view){
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }


    public void requestServerRemoveAllMessages(){
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // blockingGet waits for the server here, off the UI thread. If it throws, the
                    // sync and the emptying below are both skipped.
                    ApiManager.getInstance().getApi().removeAllLifeMessages().blockingGet();
                    // The sync runs after the removal has returned and before the page is emptied.
                    MessageManager.getInstance().sync();
                    // The page is emptied from the main thread because that step changes what is
                    // on screen.
                    AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            showPageContentWithEmpty();
                        }
                    });
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
        // The list is emptied on screen only after the background removal has succeeded.
    }


    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        LifeMessageView view = getView();
        // Without a view, the page ends at once with null data and a null message, and no request
        // is returned.
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        return ApiManager.getInstance().getApi().getAllLifeMessages(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> resultData) throws Exception {
                        LifeMessageView view = getView();
                        if (view == null) {
                            return;
                        }

                        List<SelfViewHolderData> pageData = null;
                        DefaultExtraPageMessage extraMessage = new DefaultExtraPageMessage();
                        // These texts are set on every response, whatever the code, so the base
                        // has them for the empty, end-of-list and load-more states.
                        extraMessage.emptyDataText = "暂无消息";
                        extraMessage.noMoreDataText = "没有更多消息了";
                        extraMessage.loadMoreDataText = "加载更多消息";
                        // Code 0 passes totalPages and the items on. Any other code leaves
                        // pageData null and carries the server's message as a server error.
                        if (resultData.code == 0) {
                            extraMessage.totalPage = resultData.data.totalPages;
                            pageData = resultData.data.info;
                        } else {
                            extraMessage.serverError = true;
                            extraMessage.detailMessage = resultData.message;
                        }
                        // The sync runs on every page-0 response, whether or not the code was 0. A
                        // load of page 2, for example, skips it.
                        if (pageNo == 0) {
                            MessageManager.getInstance().sync();
                        }
                        notifyPageLoadingEnd(pageNo, pageData, extraMessage);
                    }
                },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(@NonNull Throwable throwable) throws Exception {
                                throwable.printStackTrace();

                                ExtraPageMessage pageMessage = new PageViewProxy.ExtraPageMessage();
                                // Thrown errors are classed by connectivity: no active network
                                // gives a network error, otherwise a server-busy error, each with
                                // a fixed text.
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
    }

    /**
     * Session-aware view data with nothing added. The content view reloads page 0 and syncs the
     * session overlay when it changes.
     */
    class ViewData extends SessionCompareViewData {

    }
}
