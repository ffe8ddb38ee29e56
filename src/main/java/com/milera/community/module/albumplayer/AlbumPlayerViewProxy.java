/*
 * Drives the album player page: it builds view data from the album player manager's state, reloads
 * it when playback changes, loads one page of description rows for the playing audio, and sends
 * purchase and subscribe requests whose results go back to AlbumPlayerView. onReady registers a
 * PlayerManager callback and close removes it, so playback refreshes arrive only between those
 * calls. Purchase and subscribe requests share one extra request slot, which reloadExtraInfo also
 * clears. Server responses are judged by code, with 0 meaning success.
 */
package com.milera.community.module.albumplayer;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.AlbumPlayerDataProxy;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.PlayerManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AlbumPlayerViewProxy extends BasePageViewProxy<AlbumPlayerView> {
    
    /**
     * album mirrors dataProxy.album and is reassigned whenever the proxy is created or updated, so
     * the purchase and subscribe methods act on the album the proxy holds.
     */
    class ViewData extends SessionCompareViewData {
        
        @Nullable
        public AlbumPlayerDataProxy dataProxy;
        
        @Nullable
        public TrustedAlbum album;
        
        @Nullable
        public List<SelfViewHolderData> contentData;
    }
    
    /**
     * onPlaybackChanged posts to the UI thread, so reloadExtraInfo runs there whatever thread the
     * player reports from.
     */
    private final PlayerManager.Callback mPlayerCallback = new PlayerManager.Callback() {
        @Override
        public void onPlaybackChanged() {
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    reloadExtraInfo();
                }
            });
        }
        
        @Override
        public void onPlaybackError(String error) {
        
        }
    };
    
    public AlbumPlayerViewProxy(@NonNull AlbumPlayerView view) {
        super(view);
    }
    
    /**
     * Builds the first view data from the manager's state, returning null when the view is already
     * gone; album is copied from the proxy so both fields start equal.
     */
    @Nullable
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        AlbumPlayerView view = getView();
        if (view == null) return null;
        ViewData viewData = new ViewData();
        viewData.dataProxy = AlbumPlayerDataProxy.fromAlbumPlayerManager();
        viewData.album = viewData.dataProxy.album;
        viewData.contentData = buildContentData();
        return viewData;
    }
    
    /**
     * Each call creates new rows with fixed negative type codes and empty payloads, so no list is
     * shared between sessions.
     */
    private List<SelfViewHolderData> buildContentData() {
        List<SelfViewHolderData> result = new ArrayList<>();
        result.add(new SelfViewHolderData(-2103, new Object()));
        result.add(new SelfViewHolderData(-2104, new Object()));
        result.add(new SelfViewHolderData(-2105, new Object()));
        result.add(new SelfViewHolderData(-2106, new Object()));
        return result;
    }
    
    /**
     * Registering only once ready means playback changes before that never reach reloadExtraInfo.
     */
    @Override
    public void onReady() {
        super.onReady();
        PlayerManager.getInstance().addCallback(mPlayerCallback);
    }
    
    @Override
    public void close() throws IOException {
        // Removed before super.close so the PlayerManager singleton stops holding this proxy's
        // callback.
        PlayerManager.getInstance().removeCallback(mPlayerCallback);
        super.close();
    }
    
    /**
     * Refreshes the proxy from the manager and reloads the page only if the playing album or audio
     * changed. Example: album 12 audio 40 before, album 12 audio 41 after, so the page reloads; if
     * both stay equal, only notifyExtraInfoReload is called.
     */
    public void reloadExtraInfo() {
        // The callback can fire any time after onReady, so calls before preparation or after the
        // view is gone are dropped.
        if (!checkPrepared()) return;
        final AlbumPlayerView view = getView();
        if (view == null) return;
        final ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            Timber.e("ignore reloadExtraInfo view data is null");
            return;
        }
        if (viewData.dataProxy == null) {
            Timber.e("ignore reloadExtraInfo view data dataProxy is null");
            return;
        }
        
        // Purchase and subscribe requests fill this same slot, so any of them still held is
        // replaced before the album may change.
        replaceExtraRequestHolder(null);
        
        // Ids are taken before update because update changes the proxy in place; a missing album
        // counts as -1, so switching between no album and an album is detected.
        int oldPlayAudioId = viewData.dataProxy.playAudioId;
        int oldPlayAudioAlbumId = viewData.dataProxy.album != null ? viewData.dataProxy.album.id : -1;
        
        viewData.dataProxy.update();
        viewData.album = viewData.dataProxy.album;
        
        int newPlayAudioId = viewData.dataProxy.playAudioId;
        int newPlayAudioAlbumId = viewData.dataProxy.album != null ? viewData.dataProxy.album.id : -1;
        boolean albumOrAudioChanged = oldPlayAudioAlbumId != newPlayAudioAlbumId
                || oldPlayAudioId != newPlayAudioId;
        if (albumOrAudioChanged) {
            // 如果专辑和音频有变化, 就重载一下页面内容
            replaceDefaultRequestHolder(null);
            // Resetting the page counter and dropping the default request lets loadFirstPage start
            // a fresh load for the new audio instead of continuing a stale one.
            mCurrentLoadingPageNo = -1;
            view.showPageContent(true, null);
            loadFirstPage();
        }
        // Called whether or not anything changed, so the view can refresh parts that depend on
        // playback state.
        view.notifyExtraInfoReload();
        
    }
    
    
    /**
     * Two-step purchase: creates an order for the current album, then on success fetches payment
     * info for it and passes that to invokeAlipay. Returns early with a log when the view, view
     * data or album is missing.
     */
    public void requestBuyWithAli() {
        Timber.v("requestBuyWithAli");
        AlbumPlayerView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        ViewData viewData = (ViewData) mDynamicViewData;
        if (viewData == null) {
            Timber.e("viewData is null");
            return;
        }
        if (viewData.album == null) {
            Timber.e("album is null");
            return;
        }
        // Held as the extra request, so a later purchase, subscribe or reloadExtraInfo call
        // replaces it.
        replaceExtraRequestHolder(ApiManager.getInstance().getActiveApi()
                .createAlbumOrder(viewData.album.id)
                .map(new Function<TrustedResponse<String>, TrustedResponse<String>>() {
                    @Override
                    public TrustedResponse<String> apply(TrustedResponse<String> response) throws Exception {
                        if (response.code == 0) {
                            return ApiManager.getInstance().getActiveApi()
                                    .createAlbumOrderAlipayInfo(response.data)
                                    .blockingGet();
                        } else {
                            return response;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<String>>() {
                    @Override
                    public void accept(TrustedResponse<String> response) throws Exception {
                        AlbumPlayerView view = getView();
                        if (view == null) return;
                        
                        // A non-zero code from either step shows a server error with that
                        // response's code and message.
                        if (response.code != 0) {
                            SimpleToastUtil.showServerError(response.code, response.message);
                            return;
                        }
                        
                        view.invokeAlipay(response.data);
                    }
                    
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network state is checked at failure time to choose between the network
                        // toast and the server toast.
                        throwable.printStackTrace();
                        AlbumPlayerView view = getView();
                        if (view == null) return;
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
        
    }
    
    /**
     * Same two-step flow as requestBuyWithAli, but the second step yields key-value pay parameters
     * that go to invokeWXPay.
     */
    public void requestBuyWithWx() {
        Timber.v("requestBuyWithWx");
        AlbumPlayerView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        ViewData viewData = (ViewData) mDynamicViewData;
        if (viewData == null) {
            Timber.e("viewData is null");
            return;
        }
        if (viewData.album == null) {
            Timber.e("album is null");
            return;
        }
        replaceExtraRequestHolder(ApiManager.getInstance().getActiveApi()
                .createAlbumOrder(viewData.album.id)
                .map(new Function<TrustedResponse<String>, TrustedResponse<Map<String,String>>>() {
                    @Override
                    public TrustedResponse<Map<String, String>> apply(TrustedResponse<String> response) throws Exception {
                        if (response.code == 0) {
                            return ApiManager.getInstance().getActiveApi()
                                    .createAlbumOrderWxInfo(response.data)
                                    .blockingGet();
                        } else {
                            // Converts the failed order response to the map type with null data so
                            // both branches return one type; downstream, a non-zero code means
                            // only code and message are read.
                            return response.transform(new Converter<String, Map<String, String>>() {
                                @Override
                                public Map<String, String> convert(String s) {
                                    return null;
                                }
                            });
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Map<String, String>>>() {
                    @Override
                    public void accept(TrustedResponse<Map<String, String>> response) throws Exception {
                        AlbumPlayerView view = getView();
                        if (view == null) return;
                        
                        if (response.code != 0) {
                            SimpleToastUtil.showServerError(response.code, response.message);
                            return;
                        }
                        view.invokeWXPay(response.data);
                    }
                    
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumPlayerView view = getView();
                        if (view == null) return;
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
        
    }
    
    /**
     * Subscribes the current album, then shows a toast and calls notifySubscribeSuccess. It uses
     * the same extra request slot, so it replaces a pending purchase request.
     */
    public void requestSubscribe() {
        Timber.v("requestSubscribe");
        AlbumPlayerView view = getView();
        if (view == null) {
            Timber.e("view is null");
            return;
        }
        ViewData viewData = (ViewData) mDynamicViewData;
        if (viewData == null) {
            Timber.e("viewData is null");
            return;
        }
        if (viewData.album == null) {
            Timber.e("album is null");
            return;
        }
        replaceExtraRequestHolder(ApiManager.getInstance().getActiveApi()
                .subscribeAlbum(viewData.album.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> response) throws Exception {
                        AlbumPlayerView view = getView();
                        if (view == null) return;
                        
                        // code 7 也按订阅成功处理
                        if (response.code != 0
                                && response.code != 7) {
                            SimpleToastUtil.showServerError(response.code, response.message);
                            return;
                        }
                        
                        ToastUtil.show("订阅成功");
                        view.notifySubscribeSuccess();
                    }
                    
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumPlayerView view = getView();
                        if (view == null) return;
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                }));
    }
    
    /**
     * Only page 0 is loaded. Each early exit still calls notifyPageLoadingEnd with null data and
     * message and returns null, so the page ends without a request to dispose.
     */
    @Override
    protected Disposable createPageLoadingRequest(int pageNo) {
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        AlbumPlayerView view = getView();
        if (view == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        
        final ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        
        if (pageNo != 0) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        if (viewData.dataProxy == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        if (viewData.dataProxy.album == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        // Uses the album and audio ids the proxy holds, so after reloadExtraInfo updates the proxy
        // the next load follows the new audio.
        return ApiManager.getInstance().getActiveApi()
                .getAlbumAudioDesc(viewData.dataProxy.album.id, viewData.dataProxy.playAudioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<List<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<List<SelfViewHolderData>> response) throws Exception {

                        AlbumPlayerView albumPlayerView = getView();
                        if (albumPlayerView == null) return;

                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();

                        List<SelfViewHolderData> dataList = null;
                        
                        // totalPage 1 marks this single page as the whole list; a non-zero code
                        // leaves dataList null and passes the server message instead.
                        if (response.code == 0) {
                            extraPageMessage.totalPage = 1;
                            dataList = response.data;
                            
                        } else {
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = response.message;
                            
                        }

                        notifyPageLoadingEnd(pageNo, dataList, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        // The fixed messages tell a missing network apart from any other failure;
                        // dataList stays null in both cases.
                        throwable.printStackTrace();
                        AlbumPlayerView albumPlayerView = getView();
                        if (albumPlayerView == null) return;
                        
                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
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
}
