package com.milera.community.module.messagefans;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedMessageItem;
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

/**
 * Pages of the new-follower messages, msgType 2: the type the push gives a new follower.
 */
public class MessageFansViewProxy extends BasePageViewProxy<MessageFansView> {

    public MessageFansViewProxy(MessageFansView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        if (getView() == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        return ApiManager.getInstance().getMessageApi()
                .getMessageList(2, pageNo)
                .map(new Function<TrustedResponse<TrustedPage<TrustedMessageItem>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedMessageItem>> responseInfoTrustedResponse) throws Exception {
                        TrustedResponse<TrustedPage<SelfViewHolderData>> response = responseInfoTrustedResponse.transform(new Converter<TrustedPage<TrustedMessageItem>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedMessageItem> page) {
                                return page.transform(new Converter<TrustedMessageItem, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedMessageItem item) {
                                        SelfViewHolderData viewHolderData = new SelfViewHolderData(SelfViewHolderData.HOLDER_TYPE_MESSAGE_FANS_ITEM,
                                                item);
                                        viewHolderData.putExtraData("item_horizontal_bottom_dividers",
                                                new int[]{2});
                                        return viewHolderData;
                                    }
                                });
                            }
                        });
                        return response;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> response) throws Exception {
                        if (getView() == null) {
                            return;
                        }

                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        extraPageMessage.emptyDataText = "暂无新粉丝";
                        extraPageMessage.noMoreDataText = "没有了";
                        extraPageMessage.loadMoreDataText = "加载更多";

                        List<SelfViewHolderData> viewDatas = null;
                        if (response.code == 0) {
                            extraPageMessage.totalPage = response.data.totalPages;
                            viewDatas = response.data.info;
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                        }
                        notifyPageLoadingEnd(pageNo, viewDatas, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();

                        PageViewProxy.ExtraPageMessage extraPageMessage = new PageViewProxy.ExtraPageMessage();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            extraPageMessage.networkError = true;
                            extraPageMessage.detailMessage = "网络不给力";
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = "服务器忙, 请稍后再试";
                        }

                        notifyPageLoadingEnd(pageNo, null, extraPageMessage);
                    }
                });
    }

    class ViewData extends SessionCompareViewData {

    }
}
