/*
 * Loads the conversation for a UserMessageView and sends new messages. Background init queries
 * whether the target user is blocked and stores the answer in ViewData. Page 0 fetches history
 * older than the view's oldest message id, and any other page fetches messages newer than its
 * newest id, each on the IO scheduler with results delivered on the main thread. Both results end
 * through notifyPageLoadingEnd with an unbounded page count, except that an empty page of newer
 * messages caps the count just past the current page. Sending posts the text and, on response code
 * 0, hands the returned message to the view.
 */
package com.milera.community.module.usermessage;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.entity.BlockStatus;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import timber.log.Timber;

public class UserMessageViewProxy extends BasePageViewProxy<UserMessageView> {

    public UserMessageViewProxy(UserMessageView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        UserMessageView view = getView();
        // Without a view there is no target to query, so no view data is produced.
        if (view == null) {
            return null;
        }
        int targetUserId = view.getTargetUserId();

        ViewData data = new ViewData();

        // A failed block query is only logged; the data keeps its default status built from false.
        try {
            TrustedResponse<Boolean> result = ApiManager.getInstance().getApi().queryBlock(targetUserId).blockingGet();
            data.blockStatus = BlockStatus.valueOf(result.data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Ends a history page. A null list becomes an empty one, so notifyPageLoadingEnd receives a
     * collection here.
     */
    private void onHistoryListLoad(final int pageNo, Collection data) {
        UserMessageView view = getView();
        if (view == null) {
            return;
        }

        // Reports empty only when both the view's list and the base message are empty. A history
        // page with no items therefore does not show the empty text over messages already listed.
        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage() {
            @Override
            public boolean isPageLoadingContentEmpty() {
                return view.isPageLoadingContentEmpty() && super.isPageLoadingContentEmpty();
            }
        };
        extraPageMessage.emptyDataText = "暂无私信";
        // History pages keep the page count at Integer.MAX_VALUE whatever they return, even when
        // empty.
        extraPageMessage.totalPage = Integer.MAX_VALUE;

        if (data == null) {
            data = new ArrayList();
        }

        notifyPageLoadingEnd(pageNo, data, extraPageMessage);
    }

    private void onNewListLoad(final int pageNo, Collection<SelfViewHolderData> data) {
        UserMessageView view = getView();
        if (view == null) {
            return;
        }

        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage() {
            @Override
            public boolean isPageLoadingContentEmpty() {
                return view.isPageLoadingContentEmpty() && super.isPageLoadingContentEmpty();
            }
        };
        extraPageMessage.emptyDataText = "暂无私信";
        extraPageMessage.totalPage = Integer.MAX_VALUE;

        if (data == null) {
            data = new ArrayList<>();
        }

        if (data.isEmpty()) {
            // An empty page of newer messages sets the total to pageNo + 1. For example, page 3
            // returning nothing makes the total 4, so the count stops just after this page; a
            // non-empty page keeps it at Integer.MAX_VALUE.
            extraPageMessage.totalPage = (pageNo + 1);
        }

        notifyPageLoadingEnd(pageNo, data, extraPageMessage);
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        UserMessageView view = getView();
        if (view == null) {
            // Without a view the load ends at once with no data and no message, and no request is
            // made.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // Page 0 is the history request, keyed by the oldest shown message id as read when the
        // request is built.
        if (pageNo == 0) {
            return ApiManager.getInstance()
                    .getApi()
                    .getUserMessagesHistory(view.getTargetUserId(), view.getHistoryLastUserMessageId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                            // The view may be gone by the time the response arrives; the result is
                            // dropped then.
                            if (getView() == null) {
                                return;
                            }
                            // Null response data is handled as no messages.
                            List<SelfViewHolderData> list = response.data != null ? response.data.info : null;
                            onHistoryListLoad(pageNo, list);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                            e.printStackTrace();

                            if (getView() == null) {
                                return;
                            }

                            // A failed history request still ends the page, with an empty list.
                            onHistoryListLoad(pageNo, null);
                        }
                    });
        }

        // Every other page number requests messages newer than the newest shown id.
        return ApiManager.getInstance()
                .getApi()
                .getUserMessagesNew(view.getTargetUserId(), view.getNewLastUserMessageId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        if (getView() == null) {
                            return;
                        }
                        List<SelfViewHolderData> list = response.data != null ? response.data.info : null;
                        onNewListLoad(pageNo, list);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();

                        if (getView() == null) {
                            return;
                        }

                        onNewListLoad(pageNo, null);
                    }
                });

    }

    /**
     * Sends one message to the target; on success the view inserts the returned message and clears
     * its input.
     */
    public void requestSendNewMessage(String content) {
        Timber.v("requestSendNewMessage %s", content);

        UserMessageView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }

        // The subscription goes to replaceExtraRequestHolder instead of being returned as a page
        // request.
        replaceExtraRequestHolder(ApiManager.getInstance()
                .getApi()
                .sendOneUserMessage(view.getTargetUserId(), content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<SelfViewHolderData>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull TrustedResponse<SelfViewHolderData> response) throws Exception {
                        UserMessageView view = getView();
                        if (view == null) {
                            return;
                        }

                        // Code 0 means success; any other code shows the server's code and
                        // message.
                        if (response.code == 0) {
                            view.insertNewSendMessage(response.data);
                        } else {
                            SimpleToastUtil.showServerError(response.code, response.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull Throwable e) throws Exception {
                        e.printStackTrace();

                        if (getView() == null) {
                            return;
                        }

                        // On failure, the toast tells a missing network apart from other errors.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }

                    }
                }));
    }

    /**
     * Result of the background init. Its blockStatus chooses between the block and unblock menu
     * entries.
     */
    class ViewData extends SessionCompareViewData {

        /**
         * Default built from false, kept when the block query fails or throws.
         */
        public BlockStatus blockStatus = BlockStatus.valueOf(false);

    }

}
