/*
 * Loads an album for the detail page on a background thread, turns it into an ordered list of
 * section rows, and serves comment pages, purchases, subscription and new comments for that page.
 * onInitBackground blocks on the album request and stores the album and its rows in a ViewData.
 * The other methods read that ViewData through the base class's dynamic view data and return early
 * when it or its album is absent. Comment paging uses the album's embedded comments as page 0,
 * then asks the server for later pages keyed by the id of the last comment seen, which ViewData
 * tracks. Each network action runs on the io scheduler, delivers on the main thread and re-checks
 * the view before touching it.
 */
package com.milera.community.module.albumdetail;

import android.text.TextUtils;

import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAlbum;
import com.milera.community.data.api.entity.trusted.TrustedComment2;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.ToastUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Page proxy for AlbumDetailView; the dynamic view data it reads and writes is always the inner
 * ViewData type, so the casts below rely on onInitBackground having produced one.
 */
public class AlbumDetailViewProxy extends BasePageViewProxy<AlbumDetailView> {

    public AlbumDetailViewProxy(AlbumDetailView view) {
        super(view);
    }

    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        AlbumDetailView view = getView();
        // With no attached view the method returns null and no album request is made.
        if (view == null) {
            return null;
        }

        // Created before the chain so the first map can fill album and hand the same instance on
        // to the second map.
        ViewData viewData = new ViewData();

        int albumId = view.getAlbumId();
        // blockingGet holds the calling background thread until the album response arrives; an
        // exception thrown inside either map surfaces from blockingGet to the caller instead of a
        // value.
        return ApiManager.getInstance().getActiveApi().getAlbum(albumId)
                .map(new Function<TrustedResponse<TrustedAlbum>, ViewData>() {
                    @Override
                    public ViewData apply(TrustedResponse<TrustedAlbum> response) throws Exception {
                        // A non-zero code is treated as failure: the server message, or the
                        // fallback text when the message is null or empty, is stored in the init
                        // error helper before throwing, so contentData is never built for a failed
                        // load.
                        if (response.code != 0) {
                            String initErrorMsg = response.message;
                            if (TextUtils.isEmpty(initErrorMsg)) {
                                initErrorMsg = "加载失败";
                            }
                            getInitErrorHelper().setServerErrorMsg(initErrorMsg);
                            throw new IllegalAccessError("fail to get album " + response.code);
                        }

                        viewData.album = response.data;
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        // Runs only after album is set, because buildContentData reads the album's
                        // audioList.
                        viewData.contentData = buildContentData(viewData.album);
                        return viewData;
                    }
                })
                .blockingGet();
    }

    /**
     * Builds the section rows in a fixed order, each row wrapping the whole album under a fixed
     * negative type; the album must be non-null since audioList is dereferenced. With a null or
     * empty audioList this yields five rows, with any audio entries six, the extra one inserted
     * before the last row.
     */
    private List<SelfViewHolderData> buildContentData(TrustedAlbum album) {
        List<SelfViewHolderData> contentData = new ArrayList<>();
        contentData.add(new SelfViewHolderData(-2096, album));
        contentData.add(new SelfViewHolderData(-2097, album));
        contentData.add(new SelfViewHolderData(-2098, album));
        contentData.add(new SelfViewHolderData(-2099, album));
        // 仅在有音频时添加音频模块
        if (album.audioList != null && !album.audioList.isEmpty()) {
            contentData.add(new SelfViewHolderData(-2100, album));
        }
        contentData.add(new SelfViewHolderData(-2101, album));
        return contentData;
    }

    /**
     * Refetches the album by the id of the one already held, replaces album and contentData in the
     * shared ViewData, then asks the view to refresh; nothing happens until checkPrepared passes
     * and view data with an album exists.
     */
    public void reloadExtraInfo() {
        if (!checkPrepared()) {
            return;
        }
        AlbumDetailView view = getView();
        if (view == null) {
            return;
        }
        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            Timber.e("ignore reloadExtraInfo view data is null");
            return;
        }
        if (viewData.album == null) {
            Timber.e("ignore reloadExtraInfo view data album is null");
            return;
        }
        // The map runs on the io thread because of subscribeOn below, and its inner blockingGet
        // waits there for the second album request; the value it returns is the old album, which
        // the success consumer does not use.
        Single<TrustedAlbum> single = Single.just(viewData.album).map(new Function<TrustedAlbum, TrustedAlbum>() {
            @Override
            public TrustedAlbum apply(TrustedAlbum album) throws Exception {
                TrustedResponse<TrustedAlbum> response
                        = ApiManager.getInstance().getActiveApi().getAlbum(album.id).blockingGet();
                // Throwing here leaves album and contentData as they were and routes control to
                // the error consumer, which only logs.
                if (response.code != 0) {
                    throw new IllegalStateException("reload album fail with code:"
                            + response.code + ", " + response.message);
                }
                // Both fields are replaced on the io thread before the main-thread consumer calls
                // notifyExtraInfoReload, so the view reads the new rows.
                viewData.album = response.data;
                viewData.contentData = buildContentData(viewData.album);
                return album;
            }
        });
        Disposable disposable = single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedAlbum>() {
                    @Override
                    public void accept(TrustedAlbum album) throws Exception {
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        view.notifyExtraInfoReload();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed reload is only logged; the view is not told and keeps its
                        // current rows.
                        throwable.printStackTrace();
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        Timber.e("fail reload extra info");
                    }
                });
        // Hands the Disposable to the base class's extra-request holder, the same holder used by
        // the buy, subscribe and comment requests.
        replaceExtraRequestHolder(disposable);
    }

    /**
     * Two-step purchase: createAlbumOrder returns an order string, and on code 0 that string is
     * sent to createAlbumOrderAlipayInfo, whose response replaces the first. On a non-zero first
     * code the order response passes through unchanged, so the consumer shows its code and
     * message.
     */
    public void requestBuyWithAli() {
        Timber.v("requestBuyWithAli");
        AlbumDetailView view = getView();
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

        Disposable disposable = ApiManager.getInstance().getActiveApi()
                .createAlbumOrder(viewData.album.id)
                .map(new Function<TrustedResponse<String>, TrustedResponse<String>>() {
                    @Override
                    public TrustedResponse<String> apply(TrustedResponse<String> data) throws Exception {
                        if (data.code == 0) {
                            // This second request blocks inside the map, which runs on the io
                            // thread because of the subscribeOn that follows.
                            TrustedResponse<String> info = ApiManager.getInstance().getActiveApi()
                                    .createAlbumOrderAlipayInfo(data.data).blockingGet();
                            return info;
                        }
                        return data;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<String>>() {
                    @Override
                    public void accept(TrustedResponse<String> data) throws Exception {
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        // A non-zero code from either step lands here and is shown as a server
                        // error with the server's code and message.
                        if (data.code != 0) {
                            SimpleToastUtil.showServerError(data.code, data.message);
                            return;
                        }
                        // data.data is the string returned by the second step and is passed to the
                        // view as is.
                        view.invokeAlipay(data.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        // Any thrown error is reported as a network error when no active network
                        // exists, otherwise as a generic server error.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                });
        replaceExtraRequestHolder(disposable);
    }

    /**
     * Same two-step flow as requestBuyWithAli, but the second step returns a map of values that is
     * passed to invokeWXPay.
     */
    public void requestBuyWithWx() {
        Timber.v("requestBuyWithWx");
        AlbumDetailView view = getView();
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

        Disposable disposable = ApiManager.getInstance().getActiveApi()
                .createAlbumOrder(viewData.album.id)
                .map(new Function<TrustedResponse<String>, TrustedResponse<Map<String, String>>>() {
                    @Override
                    public TrustedResponse<Map<String, String>> apply(TrustedResponse<String> data) throws Exception {
                        if (data.code == 0) {
                            TrustedResponse<Map<String, String>> info = ApiManager.getInstance().getActiveApi()
                                    .createAlbumOrderWxInfo(data.data).blockingGet();
                            return info;
                        }
                        // 保留错误码与错误信息, 数据置空
                        return data.transform(new Converter<String, Map<String, String>>() {
                            @Override
                            public Map<String, String> convert(String s) {
                                // Returning null means a failed order reaches the consumer with
                                // its code and message but no data, and the code check there stops
                                // before invokeWXPay.
                                return null;
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Map<String, String>>>() {
                    @Override
                    public void accept(TrustedResponse<Map<String, String>> data) throws Exception {
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (data.code != 0) {
                            SimpleToastUtil.showServerError(data.code, data.message);
                            return;
                        }
                        view.invokeWXPay(data.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                });
        replaceExtraRequestHolder(disposable);
    }

    /**
     * Subscribes the current user to the album identified by the held album id.
     */
    public void requestSubscribe() {
        Timber.v("requestSubscribe");
        AlbumDetailView view = getView();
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

        Disposable disposable = ApiManager.getInstance().getActiveApi()
                .subscribeAlbum(viewData.album.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> data) throws Exception {
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        // Code 7 is handled exactly like 0: both show the success toast and call
                        // notifySubscribeSuccess; any other code shows the server error.
                        if (data.code != 0 && data.code != 7) {
                            SimpleToastUtil.showServerError(data.code, data.message);
                            return;
                        }
                        ToastUtil.show("订阅成功");
                        view.notifySubscribeSuccess();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                });
        replaceExtraRequestHolder(disposable);
    }

    // page loading
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        // Produces the request for one comment page: page 0 comes from the album's embedded
        // comments without a request, and later pages come from the server using the last-comment
        // cursor kept in ViewData.
        Timber.v("createPageLoadingRequest, pageNo:%s", pageNo);
        AlbumDetailView view = getView();
        if (view == null) {
            // Each early exit still reports an end for this page with no rows, so every requested
            // page gets a matching notifyPageLoadingEnd call.
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }
        if (viewData.album == null) {
            notifyPageLoadingEnd(pageNo, null, null);
            return null;
        }

        // 第 0 页使用专辑内置评论, 第 1 页重置 last comment id
        if (pageNo == 0) {
            // Page 0 is finished synchronously inside createBuildInComment, which returns null
            // because nothing stays running.
            return createBuildInComment();
        } else if (pageNo == 1) {
            // Resetting to 0 makes getLastAlbumCommentId fall back to the last embedded comment's
            // id, so page 1 continues right after the comments shown on page 0.
            viewData.setExtLastCommentId(0);
        }

        // The cursor is read when the request is built, so it reflects the last comment of the
        // previous page loaded.
        Disposable disposable = ApiManager.getInstance().getActiveApi()
                .getAlbumComment(pageNo, viewData.album.id, viewData.getLastAlbumCommentId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> data) throws Exception {
                        AlbumDetailView rootView = getView();
                        if (rootView == null) {
                            return;
                        }
                        DefaultExtraPageMessage extraPageMessage = new DefaultExtraPageMessage();
                        extraPageMessage.noMoreDataText = "没有更多精选留言了";
                        List<SelfViewHolderData> resultList = null;
                        // On code 0 the page's rows and total page count are passed on, even when
                        // the row list is null or empty.
                        if (data.code == 0) {
                            extraPageMessage.totalPage = data.data.totalPages;
                            resultList = data.data.info;
                            if (data.data.info != null && data.data.info.size() > 0) {
                                // Every row's data is cast to TrustedComment2; the last row's id
                                // becomes the cursor, so a page ending with comments 40, 37, 31
                                // makes the next request start from 31.
                                TrustedComment2 comment = (TrustedComment2) data.data.info.get(data.data.info.size() - 1).getData();
                                viewData.setExtLastCommentId(comment.id);
                            }
                        } else {
                            // A non-zero code ends the page with no rows and the server message
                            // marked as a server error.
                            extraPageMessage.serverError = true;
                            extraPageMessage.detailMessage = data.message;
                        }
                        notifyPageLoadingEnd(pageNo, resultList, extraPageMessage);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumDetailView rootView = getView();
                        if (rootView == null) {
                            return;
                        }
                        DefaultExtraPageMessage errorMsg = new DefaultExtraPageMessage();
                        // Thrown errors are split by network state, setting either networkError or
                        // serverError together with a fixed message.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            errorMsg.networkError = true;
                            errorMsg.detailMessage = "网络不给力";
                        } else {
                            errorMsg.serverError = true;
                            errorMsg.detailMessage = "服务器忙, 请稍后再试";
                        }
                        notifyPageLoadingEnd(pageNo, null, errorMsg);
                    }
                });

        // The caller owns this Disposable, unlike the extra requests, which go to
        // replaceExtraRequestHolder.
        return disposable;
    }

    /**
     * Converts the album's embedded comments into page 0 and reports it at once; every exit
     * returns null because no asynchronous work is started.
     */
    private Disposable createBuildInComment() {
        AlbumDetailView view = getView();
        if (view == null) {
            notifyPageLoadingEnd(0, null, null);
            return null;
        }
        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            notifyPageLoadingEnd(0, null, null);
            return null;
        }
        if (viewData.album == null) {
            notifyPageLoadingEnd(0, null, null);
            return null;
        }
        // Without embedded comments, page 0 ends with no rows and no page message.
        if (viewData.album.comments == null) {
            notifyPageLoadingEnd(0, null, null);
            return null;
        }

        TrustedPage<SelfViewHolderData> page = viewData.album.comments
                .toTrustedPage(0, 10, new Converter<TrustedComment2, SelfViewHolderData>() {
                    @Override
                    public SelfViewHolderData convert(final TrustedComment2 comment) {
                        // Each comment becomes a row of a fixed negative type carrying its click
                        // listener in the extra data under the key the renderer reads.
                        SelfViewHolderData result = new SelfViewHolderData(-2102, comment);
                        result.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
                            @Override
                            public void onItemClick(@androidx.annotation.NonNull SelfViewHolderData data, RenderSelfViewHolder holder) {
                                // The comment is read back from the clicked row's data rather than
                                // captured, so the listener acts on whatever the row holds when
                                // clicked.
                                TrustedComment2 comment = (TrustedComment2) data.getData();
                                if (comment == null) {
                                    Timber.e("comment is null");
                                    return;
                                }
                                // Clicks are forwarded only when the holder's fragment is an
                                // AlbumDetailView; in any other fragment they do nothing.
                                if (holder.fragment instanceof AlbumDetailView) {
                                    ((AlbumDetailView) holder.fragment).onCommentClick(comment, holder);
                                }
                            }
                        });
                        return result;
                    }
                });
        DefaultExtraPageMessage pageMessage = new DefaultExtraPageMessage();
        pageMessage.noMoreDataText = "没有更多精选留言了";
        // totalPage comes from the converted page, so the loader knows whether server pages follow
        // page 0.
        pageMessage.totalPage = page.totalPages;
        notifyPageLoadingEnd(0, page.info, pageMessage);
        return null;
    }

    /**
     * Posts a new comment on the album whose id the view reports, either top-level or as a reply
     * to the given comment.
     */
    public void requestServerStartComment(String content, TrustedComment2 replyToComment) {
        AlbumDetailView view = getView();
        if (view == null) {
            Timber.v("view is null");
            return;
        }
        int pid = view.getAlbumId();
        // -1 is sent as the reply id when replyToComment is null; otherwise the replied comment's
        // id is used.
        int reply_id = -1;
        if (replyToComment != null) {
            reply_id = replyToComment.id;
        }

        Disposable disposable = ApiManager.getInstance().getActiveApi()
                .createAlbumComment(pid, reply_id, content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedResponse<Object>>() {
                    @Override
                    public void accept(TrustedResponse<Object> data) throws Exception {
                        AlbumDetailView view = getView();
                        if (view == null) {
                            Timber.v("view is null");
                            return;
                        }
                        // On success the view is notified first, then the thank-you toast is
                        // shown; any non-zero code shows the server error instead.
                        if (data.code == 0) {
                            view.notifyCommentSuccess();
                            ToastUtil.show("我们已收到你的留言，感谢你的支持");
                        } else {
                            SimpleToastUtil.showServerError(data.code, data.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        AlbumDetailView view = getView();
                        if (view == null) {
                            Timber.v("view is null");
                            return;
                        }
                        if (!NetworkUtil.hasActiveNetwork()) {
                            SimpleToastUtil.showNetworkError();
                        } else {
                            SimpleToastUtil.showServerError();
                        }
                    }
                });
        replaceExtraRequestHolder(disposable);
    }

    /**
     * Per-page state shared by the proxy's methods: the loaded album, the section rows built from
     * it, and the comment paging cursor.
     */
    class ViewData extends SessionCompareViewData {
        /**
         * Rebuilt by buildContentData whenever album is replaced, in onInitBackground and in
         * reloadExtraInfo.
         */
        public List<SelfViewHolderData> contentData;
        public TrustedAlbum album;

        /**
         * Cursor from server comment pages; 0 or below means none is set, and page 1 resets it to
         * 0.
         */
        private int mExtLastCommentId;

        public void setExtLastCommentId(int lastCommentId) {
            mExtLastCommentId = lastCommentId;
        }

        /**
         * Returns the positive server cursor when set, otherwise the id of the last embedded
         * comment, otherwise -1. With the cursor at 0 and embedded ids 12, 9, 5 it returns 5;
         * after a server page ending in comment 3 it returns 3.
         */
        public int getLastAlbumCommentId() {
            if (mExtLastCommentId > 0) {
                return mExtLastCommentId;
            }

            if (album == null) {
                return -1;
            }
            if (album.comments == null) {
                return -1;
            }
            // A null or empty embedded list gives -1, the same value returned for a missing album
            // or missing comments.
            if (album.comments.data == null || album.comments.data.isEmpty()) {
                return -1;
            }

            int idx = album.comments.data.size() - 1;
            return album.comments.data.get(idx).id;
        }
    }

}
