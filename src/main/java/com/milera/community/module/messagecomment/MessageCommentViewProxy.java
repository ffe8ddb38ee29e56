/*
 * Loads comment messages page by page for the comment-message view. Each request fetches a page
 * from the message API on an IO thread and wraps every message as a self-rendering item. Results
 * are reported on the main thread through notifyPageLoadingEnd, along with texts and error flags.
 * A successful page 0 also clears the server's message tip and then syncs the message manager.
 */
package com.milera.community.module.messagecomment;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedCommentMessage;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.MessageManager;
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

public class MessageCommentViewProxy extends BasePageViewProxy<MessageCommentView> {

    /**
     * Session-comparing view data. The fragment reloads page 0 when this view data reports a
     * change.
     */
    class ViewData extends SessionCompareViewData {

    }

    public MessageCommentViewProxy(MessageCommentView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Returns the disposable for the page request, or null when no view is attached.
     */
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        MessageCommentView iView = getView();
        // The load is still ended, with no data and no message, so the page machinery is not left
        // waiting.
        if (iView == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // Mapping runs on an IO thread and the result is delivered on the main thread.
        return ApiManager.getInstance().getMessageApi().getCommentMessageList(pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedCommentMessage>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedCommentMessage>> r) throws Exception {
                        return r.transform(new Converter<TrustedPage<TrustedCommentMessage>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedCommentMessage> t) {
                                return t.transform(new Converter<TrustedCommentMessage, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedCommentMessage t) {
                                        // Each message is wrapped with a fixed holder type, which
                                        // the fragment's adapter returns as the item's view type.
                                        SelfViewHolderData data = new SelfViewHolderData(-2055, t);
                                        data.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
                                        return data;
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
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> r) throws Exception {
                        // If the view went away while loading, the result is dropped without
                        // notifying.
                        MessageCommentView iView = getView();
                        if (iView == null) {
                            return;
                        }

                        // Stays null on a server error, so only the message object describes that
                        // page.
                        List<SelfViewHolderData> dataList = null;
                        DefaultExtraPageMessage pm = new DefaultExtraPageMessage();
                        pm.emptyDataText = "暂无新评论";
                        pm.noMoreDataText = "没有了";
                        pm.loadMoreDataText = "加载更多";

                        if (r.code == 0) {
                            // Message tips are cleared only when the first page loads
                            // successfully, not on later pages.
                            if (pageNo == 0) {
                                clearAndReloadMessageTips();
                            }
                            // The total page count from the response lets the pager decide when no
                            // more data remains.
                            pm.totalPage = r.data.totalPages;
                            dataList = r.data.info;

                        } else {
                            // A non-zero code is treated as a server error, and the server's own
                            // message is passed through for display.
                            pm.serverError = true;
                            pm.detailMessage = r.message;
                        }

                        notifyPageLoadingEnd(pageNo, dataList, pm);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage epm = new PageViewProxy.ExtraPageMessage();
                        // A failure with no active network is reported as a network error; any
                        // other failure is reported as a busy server.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            epm.networkError = true;
                            epm.detailMessage = "网络不给力";
                        } else {
                            epm.serverError = true;
                            epm.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, epm);
                    }
                });
    }

    /**
     * The tip-clearing call goes through replaceExtraRequestHolder, so the proxy holds one such
     * request at a time. Its success triggers a message-manager sync, and its failures are only
     * printed.
     */
    private void clearAndReloadMessageTips() {
        replaceExtraRequestHolder(ApiManager.getInstance().getMessageApi().clearMessageTip(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<Object> response) throws Exception {
                        MessageManager.getInstance().sync();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                }));
    }

}
