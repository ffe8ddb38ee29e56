/*
 * Loads the help list for the fragment. Background init touches the local managers and yields a
 * session-compared ViewData, and each page request fetches the help list from the active API. The
 * raw list of string maps is converted on an io thread into SelfViewHolderData rows, and the
 * result is delivered on the main thread to notifyPageLoadingEnd. A response code of 0 yields the
 * rows with a total of one page; any other code, or a thrown error, yields no data and a message
 * marking a server or network failure.
 */
package com.milera.community.module.helpmore;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class HelpMoreViewProxy extends BasePageViewProxy<HelpMoreView> {

    public HelpMoreViewProxy(HelpMoreView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        return new ViewData();
    }

    /**
     * Adds no fields; its comparison behavior comes wholly from SessionCompareViewData.
     */
    class ViewData extends SessionCompareViewData {}

    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);

        HelpMoreView view = getView();
        // With no attached view the load is ended at once, with no data and no message, and no
        // request is sent.
        if(view == null){
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        return ApiManager.getInstance().getActiveApi()
                .getHelpMoreList()
                .map(new Function<TrustedResponse<List<Map<String,String>>>, TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<List<SelfViewHolderData>> apply(TrustedResponse<List<Map<String,String>>> trustedResponse) throws Exception {
                        return trustedResponse.transform(new Converter<List<Map<String, String>>, List<SelfViewHolderData>>() {
                            @Override
                            public List<SelfViewHolderData> convert(List<Map<String, String>> strings) {
                                // For example, three maps give three rows of type -2117, with the
                                // top divider value {2} set on rows two and three only.
                                List<SelfViewHolderData> list = new ArrayList<>(strings.size());
                                boolean first = true;
                                for(Map<String,String> data : strings){
                                    SelfViewHolderData viewHolderData = new SelfViewHolderData(-2117, data);
                                    // every item after the first gets a top divider
                                    if(!first){
                                        viewHolderData.putExtraData("item_horizontal_top_dividers", new int[]{2});
                                    }
                                    list.add(viewHolderData);
                                    first = false;
                                }
                                return list;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public void accept(TrustedResponse<List<SelfViewHolderData>> listTrustedResponse) throws Exception {
                        // The view is checked again because it may have gone away while the
                        // request was running.
                        HelpMoreView view = getView();
                        if(view == null){return;}

                        Collection data = null;
                        DefaultExtraPageMessage message = new DefaultExtraPageMessage();
                        // Code 0 counts as success, and totalPage 1 marks the list as a single
                        // page.
                        if(listTrustedResponse.code == 0){
                            data = listTrustedResponse.data;
                            message.totalPage = 1;
                        }else {
                            // The server's own message is passed on as the error text, and data
                            // stays null.
                            message.serverError = true;
                            message.detailMessage = listTrustedResponse.message;
                        }

                        notifyPageLoadingEnd(pageNo, data, message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        // Whether a network is active at failure time decides if the error reads
                        // as a network problem or a busy server.
                        if(!NetworkUtil.hasActiveNetwork()){
                            message.networkError = true;
                            message.detailMessage = "网络不给力";
                        }else {
                            message.serverError = true;
                            message.detailMessage = "服务器忙, 请稍后再试";
                        }

                        notifyPageLoadingEnd(pageNo, null, message);
                    }
                });
    }

}
