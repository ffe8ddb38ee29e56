/*
 * Loads and shows an article detail page. onInitBackground fetches the article and then a chain of
 * optional extras with blocking calls, and turns the results into two lists of SelfViewHolderData
 * rows stored in a ViewData. A non-zero code on the first request stops loading, while most later
 * fetches catch their own errors so the page still opens with whatever arrived. When the page is
 * ready it logs one view of the object. Comments are paged in by createPageLoadingRequest, and
 * reloadArticleDetailExtraInfo refreshes the author follow state and the like and mark flags in
 * place. Liking and commenting go through one shared task queue.
 */
package com.milera.community.module.articledetail;

import android.text.TextUtils;

import com.milera.community.BuiltinApi;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAlbumAd;
import com.milera.community.data.api.entity.trusted.TrustedArticleDetail;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedRelatedObject;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.render.self.RenderSelfViewHolder;
import com.milera.community.render.self.SelfOnItemClickListener;
import com.milera.community.render.self.SelfOnItemLongClickListener;
import com.milera.community.render.self.SelfViewHolderData;
import com.milera.community.util.SimpleToastUtil;
import com.milera.community.util.SingleImageShareUtil;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.thread.TaskQueue;
import com.milera.inkstone.thread.Threads;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Page proxy for ArticleDetailView. Each callback reads the view again through getView and returns
 * early when it is null, because work can finish after the page is gone.
 */
public class ArticleDetailViewProxy extends BasePageViewProxy<ArticleDetailView> {

    /**
     * Used by both requestServerLikedTo and requestServerStartComment, so both kinds of user
     * action go through this one queue, built with the argument 1.
     */
    private final TaskQueue mSingleActionQueue = new TaskQueue(1);

    public ArticleDetailViewProxy(ArticleDetailView view) {
        super(view);
    }

    /**
     * Runs in the background and blocks until the whole chain ends. It returns the filled
     * ViewData, or null when the view is already gone. The first stage returns viewData, so every
     * later stage gets that same instance, and viewData and viewData1 are used interchangeably.
     * The stages run in order and depend on each other: the related stage trims the guess list,
     * and the last stage reads every field to build the rows.
     */
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();
        ArticleDetailView view = getView();
        if (view == null) {
            return null;
        }
        ViewData viewData = new ViewData();

        // Captured once here, and every request in the chain uses this id instead of going back to
        // the view.
        final int objectId = view.getObjectId();
        return ApiManager.getInstance().getApi().getArticleObjectDetail(objectId)

                .map(response -> {
                    // A non-zero code means the detail could not be loaded. The server message, or
                    // a fallback text when it is empty, goes to the init error helper. The thrown
                    // error then leaves through blockingGet, so no ViewData is returned.
                    if (response.code != 0) {
                        String msg = response.message;
                        if (TextUtils.isEmpty(msg)) {
                            msg = "加载失败";
                        }
                        getInitErrorHelper().setServerErrorMsg(msg);
                        throw new IllegalAccessError("fail to get article object detail " + response.code);
                    }
                    viewData.articleDetail = response.data;
                    return viewData;
                })

                .map(viewData1 -> {
                    try {
                        // This request is optional. If it throws, miniProgramPath stays null and
                        // loading goes on.
                        viewData.miniProgramPath =
                                ApiManager.getInstance().getApi().getWXMiniProgramPath(objectId, 8)
                                        .blockingGet().data;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return viewData1;
                })

                .map(viewData1 -> {
                    try {
                        // Both share fields are derived from the loaded detail. If either call
                        // throws, a field set before the failure keeps its value, the other stays
                        // null, and loading continues.
                        viewData.posterShareImageUrl = BuiltinApi.getPosterShareImageUrlOfArticle(viewData.articleDetail);
                        viewData.posterShareWeiboContentText = SingleImageShareUtil.createWeiboShareContentTextOfArticle(
                                viewData.articleDetail.title, viewData.articleDetail.auth.name, viewData.articleDetail.shareUrl);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return viewData1;
                })

                .map(viewData1 -> {
                    try {
                        // Guess items are requested only for statusId 1. For other statuses
                        // guessObjectItems keeps whatever the detail response carried.
                        if (viewData.articleDetail.statusId == 1) {
                            viewData.articleDetail.guessObjectItems =
                                    ApiManager.getInstance().getApi().getGuessObjects(
                                            8, objectId
                                    ).blockingGet().data;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return viewData1;
                })

                .map(viewData1 -> {
                    // Stays null when the request throws, which leads to an empty related list
                    // below instead of a null one.
                    List<TrustedObjectItem> relatedObjects = null;
                    try {
                        relatedObjects =
                                ApiManager.getInstance().getApi().getRelatedObjects(
                                        8, objectId
                                ).blockingGet().data;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Replaced with a fresh list on every load, so a failed request gives
                    // buildContentData an empty list rather than leftover data.
                    viewData.articleDetail.relatedObjects = new ArrayList<>();
                    if (relatedObjects != null) {
                        boolean firstAdded = false;
                        for (TrustedObjectItem objectItem : relatedObjects) {
                            TrustedRelatedObject relatedObject = new TrustedRelatedObject();
                            relatedObject.object = objectItem;
                            // Only the first related item gets the label. With three items, index
                            // 0 is labelled and indices 1 and 2 keep the default label of a new
                            // TrustedRelatedObject.
                            if (!firstAdded) {
                                firstAdded = true;
                                relatedObject.label = "TA的作品";
                            }
                            viewData.articleDetail.relatedObjects.add(relatedObject);
                        }
                    }

                    // 保留10个即可
                    if (viewData.articleDetail.guessObjectItems != null && viewData.articleDetail.guessObjectItems.size() > 10) {
                        // This depends on the guess stage having run earlier in the chain. With 15
                        // guess items, subList(0, 10) keeps indices 0 to 9. The copy into a new
                        // ArrayList stores a standalone list, not a view backed by the longer one.
                        viewData.articleDetail.guessObjectItems = new ArrayList<>(viewData.articleDetail.guessObjectItems.subList(0, 10));
                    }

                    return viewData1;
                })

                .map(viewData1 -> {
                    try {
                        // Signed-out users are shown as not liking the object, and a null reply
                        // counts as false. If the call throws, likeTo keeps the value that came
                        // with the detail response.
                        if (!SessionManager.getInstance().hasSession()) {
                            viewData.articleDetail.likeTo = false;
                        } else {
                            Boolean likeTo = ApiManager.getInstance().getApi().isLikedToObject(
                                    8, objectId
                            ).blockingGet().data;
                            if (likeTo == null) {
                                likeTo = false;
                            }
                            viewData.articleDetail.likeTo = likeTo;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return viewData1;
                })
                .map(viewData1 -> {
                    try {
                        // Same rule for the mark flag: false without a session or on a null reply,
                        // and the response value stays on an exception. The id comes first here,
                        // while the like call passes it second.
                        if (!SessionManager.getInstance().hasSession()) {
                            viewData.articleDetail.markTo = false;
                        } else {
                            Boolean markTo = ApiManager.getInstance().getApi().getMarkStatus(
                                    objectId, 8
                            ).blockingGet().data;
                            if (markTo == null) {
                                markTo = false;
                            }
                            viewData.articleDetail.markTo = markTo;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return viewData1;
                })

                .map(viewData1 -> {
                    try {
                        // The ad is looked up by the article category through getActiveApi instead
                        // of getApi. If the call throws, albumAd stays null, and buildContentData
                        // then puts the top divider on the statistics row instead of an ad row.
                        viewData.albumAd = ApiManager.getInstance().getActiveApi()
                                .getAlbumAd(viewData.articleDetail.category).blockingGet().data;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return viewData1;
                })

                .map(viewData1 -> {
                    // Rows are built last so they see every field set by the stages above.
                    // viewData1 and viewData are the same object here.
                    viewData.contentData = buildContentData(viewData1, viewData.articleDetail);
                    viewData.extraData = buildExtraData(viewData.articleDetail);
                    return viewData1;
                })

                .blockingGet();
    }

    /**
     * Builds the main list in display order: title, author, the two header rows, description, body
     * items, source link, optional ad, article statistics, related works and a final
     * status-dependent row. Each row pairs an integer view type with its data. Listeners, dividers
     * and preview data are attached as extras under string keys.
     */
    private List<SelfViewHolderData> buildContentData(ViewData vd, TrustedArticleDetail detail) {
        // Used by several header rows and dereferenced for statusId near the end, so a null thumb
        // info would throw there.
        TrustedObjectItem objectItem = detail.getThumbInfo();
        List<SelfViewHolderData> contentData = new ArrayList<>();

        // [标题]
        contentData.add(new SelfViewHolderData(-2000, objectItem));
        // [用户信息]
        contentData.add(new SelfViewHolderData(-2002, detail.auth));
        contentData.add(new SelfViewHolderData(-2001, objectItem));
        // 点击后滚动到评论区
        SelfViewHolderData statisticData = new SelfViewHolderData(-2004, objectItem);
        // Tapping the statistics row scrolls to the comment area. The view is checked first
        // because the click can come after the page is gone.
        statisticData.putExtraData("selfOnItemClickListener",
                new SelfOnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull SelfViewHolderData selfViewHolderData, RenderSelfViewHolder holder) {
                        ArticleDetailView view = getView();
                        if (view == null) {
                            return;
                        }

                        view.scrollToCommentArea();
                    }
                }
        );
        contentData.add(statisticData);
        // [描述]
        if (!TextUtils.isEmpty(detail.content)) {
            contentData.add(new SelfViewHolderData(-2005, detail.content));
        }
        // [内容]
        if (detail.contentItems != null) {
            for (TrustedContentItem item : detail.contentItems) {
                switch (item.type) {
                    case 0:
                    case 1:
                        contentData.add(new SelfViewHolderData(-2006, item));
                        break;
                    case 2:
                        SelfViewHolderData imageData = new SelfViewHolderData(-2007, item);

                        // Every image row carries the whole contentImages list and the canSave
                        // flag, not only its own image, plus the full detail under extra_object_1.
                        ImagePreviewData imagePreviewData = new ImagePreviewData();
                        imagePreviewData.images = detail.contentImages;
                        imagePreviewData.canSave = detail.canSave;
                        imageData.putExtraData("image_preview_data", imagePreviewData);

                        imageData.putExtraData("extra_object_1", detail);
                        contentData.add(imageData);
                        break;
                    case 3:
                        contentData.add(new SelfViewHolderData(-2008, item));
                        break;
                    default:
                        new IllegalArgumentException("unknown content item type " + item.type).printStackTrace();
                        break;
                }
            }
        }
        // The source row is added only when sourceUrl is non-empty.
        if (!TextUtils.isEmpty(detail.sourceUrl)) {
            contentData.add(new SelfViewHolderData(-2060, detail.sourceUrl));
        }
        // [广告]
        if (vd.albumAd != null) {
            SelfViewHolderData adHolderData = new SelfViewHolderData(-2113, vd.albumAd);
            // Exactly one of the ad row and the article statistics row gets top divider {2}. When
            // albumAd is non-null the ad row has it and the statistics row does not; when it is
            // null the statistics row takes it.
            int[] topDividers = {2};
            adHolderData.putExtraData("item_horizontal_top_dividers", topDividers);
            contentData.add(adHolderData);
        }
        SelfViewHolderData articleStatisticData = new SelfViewHolderData(-2025, detail);
        if (vd.albumAd == null) {
            int[] topDividers = {2};
            articleStatisticData.putExtraData("item_horizontal_top_dividers", topDividers);
        }
        contentData.add(articleStatisticData);
        // [相关作品]
        if (detail.relatedObjects != null && !detail.relatedObjects.isEmpty()) {
            SelfViewHolderData relatedObjectsData = new SelfViewHolderData(-2010, detail.relatedObjects);
            relatedObjectsData.putExtraData("item_text_1", detail.relatedTitle);
            int[] topDividers = {3};
            relatedObjectsData.putExtraData("item_horizontal_top_dividers", topDividers);
            contentData.add(relatedObjectsData);
        }
        // This row checks statusId on the thumb info, while buildExtraData and comment paging
        // check it on the detail itself.
        if (objectItem.statusId == 1) {
            SelfViewHolderData titleData = new SelfViewHolderData(-2021, objectItem);
            int[] bottomDividers = {2};
            titleData.putExtraData("item_horizontal_bottom_dividers", bottomDividers);
            int[] topDividers = {3};
            titleData.putExtraData("item_horizontal_top_dividers", topDividers);
            contentData.add(titleData);
        }
        return contentData;
    }

    /**
     * Builds the list shown under the main content. It is empty unless the detail's statusId is 1.
     * Otherwise it holds a title row from guessObjectItemsTitle, then one row per guess item, at
     * most ten after the trim in onInitBackground.
     */
    private List<SelfViewHolderData> buildExtraData(TrustedArticleDetail detail) {
        List<SelfViewHolderData> extraData = new ArrayList<>();
        if (detail.statusId != 1) {
            return extraData;
        }
        //猜你喜欢
        if (detail.guessObjectItems != null && !detail.guessObjectItems.isEmpty()) {
            SelfViewHolderData titleData = new SelfViewHolderData(-2012, detail.guessObjectItemsTitle);
            int[] topDividers = {3};
            titleData.putExtraData("item_horizontal_top_dividers", topDividers);
            extraData.add(titleData);
            int size = detail.guessObjectItems.size();
            for (int i = 0; i < size; i++) {
                TrustedObjectItem object = detail.guessObjectItems.get(i);
                int viewType = -2078;
                // Guess items with objectType 8, the same number this class sends with its own
                // object id in every request, get a separate view type from all other items.
                if (object.objectType == 8) {
                    viewType = -2077;
                }
                SelfViewHolderData viewHolderData = new SelfViewHolderData(viewType, object);
                // Every item except the last gets bottom divider {5}. With three items, indices 0
                // and 1 get it and index 2 does not, because i equals size - 1 there.
                if (i != size - 1) {
                    int[] bottomDividers = {5};
                    viewHolderData.putExtraData("item_horizontal_bottom_dividers", bottomDividers);
                }
                extraData.add(viewHolderData);
            }
        }
        return extraData;
    }

    @Override
    public void onReady() {
        super.onReady();
        submitObjectView();
    }

    /**
     * Reads the id on the calling thread, then posts the blocking log request to a background
     * thread. Its result is ignored and failures are only printed.
     */
    private void submitObjectView() {
        ArticleDetailView view = getView();
        if (view == null) {
            return;
        }
        final int objectId = view.getObjectId();
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getLogApi().onObjectShow(8, objectId).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refreshes the author follow status and the like and mark flags after the page has loaded. It
     * does nothing unless checkPrepared passes and the view, its ViewData and the article detail
     * all exist. The chain edits the existing TrustedArticleDetail on an io thread and rebuilds no
     * rows; the view is only notified on the main thread when the chain succeeds.
     */
    public void reloadArticleDetailExtraInfo() {
        if (!checkPrepared()) {
            return;
        }
        ArticleDetailView view = getView();
        if (view == null) {
            return;
        }
        ViewData vd = (ViewData) getDynamicViewData();
        if (vd == null) {
            Timber.e("ignore reloadArticleDetailExtraInfo view data is null");
            return;
        }
        final TrustedArticleDetail articleDetail = vd.articleDetail;
        if (articleDetail == null) {
            Timber.e("ignore reloadArticleDetailExtraInfo view data article detail is null");
            return;
        }
        // The subscription is handed to replaceExtraRequestHolder instead of being kept in this
        // class.
        replaceExtraRequestHolder(Single.just(articleDetail)
                .map(articleDetail1 -> {
                    // Without a session the author is marked not followed (0). With one, a null
                    // profile reply leaves followStatus unchanged.
                    if (!SessionManager.getInstance().hasSession()) {
                        articleDetail1.auth.followStatus = 0;
                    } else {
                        TrustedUser user = ApiManager.getInstance().getApi().getUserOtherBaseProfile(
                                articleDetail1.auth.id
                        ).blockingGet().data;
                        if (user != null) {
                            articleDetail1.auth.followStatus = user.followStatus;
                        }
                    }
                    return articleDetail1;
                })
                .map(articleDetail1 -> {
                    // The like and mark steps repeat the rules of onInitBackground, but no step
                    // here catches its own error. A failing request ends the chain, changes from
                    // earlier steps remain on the detail, and the error callback only logs.
                    if (!SessionManager.getInstance().hasSession()) {
                        articleDetail1.likeTo = false;
                    } else {
                        Boolean likeTo = ApiManager.getInstance().getApi().isLikedToObject(
                                8, articleDetail1.id
                        ).blockingGet().data;
                        if (likeTo == null) {
                            likeTo = false;
                        }
                        articleDetail1.likeTo = likeTo;
                    }
                    return articleDetail1;
                })
                .map(articleDetail1 -> {
                    if (!SessionManager.getInstance().hasSession()) {
                        articleDetail1.markTo = false;
                    } else {
                        Boolean markTo = ApiManager.getInstance().getApi().getMarkStatus(
                                articleDetail1.id, 8
                        ).blockingGet().data;
                        if (markTo == null) {
                            markTo = false;
                        }
                        articleDetail1.markTo = markTo;
                    }
                    return articleDetail1;
                })
                .map(articleDetail1 -> {
                    // Runs last, after the follow status and both flags have been written to the
                    // detail.
                    articleDetail1.refreshThumbInfo();
                    return articleDetail1;
                })

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(articleDetail1 -> {
                    ArticleDetailView articleDetailView = getView();
                    if (articleDetailView == null) {
                        return;
                    }
                    articleDetailView.notifyArticleDetailExtraInfoReload();
                }, throwable -> {
                    throwable.printStackTrace();
                    ArticleDetailView articleDetailView = getView();
                    if (articleDetailView == null) {
                        return;
                    }
                    Timber.e("fail reload article detail extra info");
                })
        );
    }

    /**
     * Loads one page of comments. It returns null, starting no request, when the view, its
     * ViewData or the detail is missing, or when the detail's statusId is not 1.
     */
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        ArticleDetailView view = getView();
        if (view == null) {
            return null;
        }
        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            return null;
        }
        if (viewData.articleDetail == null) {
            return null;
        }
        if (viewData.articleDetail.statusId != 1) {
            return null;
        }
        final int objectId = view.getObjectId();
        // The nested transform calls turn each TrustedComment of the page into a row on the io
        // thread, before the response reaches the main thread.
        return ApiManager.getInstance().getApi().getCommentList(pageNo, objectId, 8)
                .map(trustedPageTrustedResponse -> trustedPageTrustedResponse.transform(page -> page.transform(trustedComment -> {
                    SelfViewHolderData viewHolderData = new SelfViewHolderData(-2020, trustedComment);
                    int[] bottomDividers = {2,};
                    viewHolderData.putExtraData("item_horizontal_bottom_dividers", bottomDividers);
                    // Click and long-click both read the comment back from the row data. They
                    // forward it only when the holder's fragment is an ArticleDetailView, and a
                    // null comment is logged and ignored.
                    viewHolderData.putExtraData("selfOnItemClickListener",
                            new SelfOnItemClickListener() {
                                @Override
                                public void onItemClick(@NonNull SelfViewHolderData selfViewHolderData, RenderSelfViewHolder holder) {
                                    TrustedComment trustedComment = (TrustedComment) selfViewHolderData.getData();
                                    if (trustedComment == null) {
                                        Timber.e("trusted comment is null");
                                        return;
                                    }
                                    if (holder.fragment instanceof ArticleDetailView) {
                                        ((ArticleDetailView) holder.fragment).onCommentClick(trustedComment, holder);
                                    }
                                }
                            }
                    );
                    viewHolderData.putExtraData("selfOnItemLongClickListener",
                            new SelfOnItemLongClickListener() {
                                @Override
                                public void onItemLongClick(@NonNull SelfViewHolderData selfViewHolderData, RenderSelfViewHolder holder) {
                                    TrustedComment trustedComment = (TrustedComment) selfViewHolderData.getData();
                                    if (trustedComment == null) {
                                        Timber.e("trusted comment is null");
                                        return;
                                    }
                                    if (holder.fragment instanceof ArticleDetailView) {
                                        ((ArticleDetailView) holder.fragment).onCommentLongClick(trustedComment, holder);
                                    }
                                }
                            }
                    );
                    return viewHolderData;
                })))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ArticleDetailView articleDetailView = getView();
                    if (articleDetailView == null) {
                        return;
                    }
                    List<SelfViewHolderData> infoList = null;
                    // Sets the texts for the load-more, no-more and empty states. Only this
                    // success callback sets them; the error callback below uses a plain
                    // ExtraPageMessage.
                    final DefaultExtraPageMessage extraMsg = new DefaultExtraPageMessage();
                    extraMsg.loadMoreDataText = "查看更多评论";
                    extraMsg.noMoreDataText = "没有更多评论了";
                    extraMsg.emptyDataText = "暂无评论";
                    // A non-zero code still ends the page load, with null rows, serverError set
                    // and the server message as detail.
                    if (response.code == 0) {
                        extraMsg.totalPage = response.data.totalPages;
                        infoList = response.data.info;
                    } else {
                        extraMsg.serverError = true;
                        extraMsg.detailMessage = response.message;
                    }
                    notifyPageLoadingEnd(pageNo, infoList, extraMsg);
                }, throwable -> {
                    throwable.printStackTrace();
                    ArticleDetailView articleDetailView = getView();
                    if (articleDetailView == null) {
                        return;
                    }
                    PageViewProxy.ExtraPageMessage extraMsg = new PageViewProxy.ExtraPageMessage();
                    // The message depends on connectivity when the failure is handled. No active
                    // network is reported as a network error, and anything else as a busy server.
                    if (!NetworkUtil.hasActiveNetwork()) {
                        extraMsg.networkError = true;
                        extraMsg.detailMessage = "网络不给力";
                    } else {
                        extraMsg.serverError = true;
                        extraMsg.detailMessage = "服务器忙, 请稍后再试";
                    }
                    notifyPageLoadingEnd(pageNo, null, extraMsg);
                });
    }


    /* 点赞Api */
    public void requestServerLikedTo() {
        // Sends the like as a task on the shared queue. The view is checked when the task runs,
        // not when it is enqueued. The task waits for the reply but ignores it, and failures are
        // only printed.
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ArticleDetailView view = getView();
                    if (view == null) {
                        Timber.v("view is null");
                        return;
                    }
                    final int objectId = view.getObjectId();
                    ApiManager.getInstance().getApi().addLikedToObject(
                            objectId, 8
                    ).blockingGet();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /* 评论Api */
    public void requestServerStartComment(final String content, final TrustedComment originalComment) {
        // With no originalComment a top-level comment is added to the object; otherwise content is
        // posted as a reply to originalComment.id. The queued task only subscribes. The request
        // runs on an io thread, and its result arrives later on the main thread, so the outer
        // try/catch covers setting up the call.
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    ArticleDetailView view = getView();
                    if (view == null) {
                        Timber.v("view is null");
                        return;
                    }
                    final int objectId = view.getObjectId();
                    if (originalComment == null) {
                        ApiManager.getInstance().getApi().addComment(
                                content, objectId, 8
                        )
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(trustedCommentTrustedResponse -> {
                                    ArticleDetailView articleDetailView = getView();
                                    if (articleDetailView == null) {
                                        return;
                                    }
                                    // On code 0 the returned comment is inserted into the list.
                                    // Otherwise the server message is passed to ToastUtil.show
                                    // together with a default failure text.
                                    if (trustedCommentTrustedResponse.code == 0) {
                                        articleDetailView.insertNewComments(trustedCommentTrustedResponse.data);
                                    } else {
                                        ToastUtil.show(trustedCommentTrustedResponse.message, "评论失败, 请稍后再试");
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ArticleDetailView articleDetailView = getView();
                                    if (articleDetailView == null) {
                                        return;
                                    }
                                    // A failed request shows the network error toast when offline
                                    // and a generic failure toast otherwise.
                                    if (!NetworkUtil.hasActiveNetwork()) {
                                        SimpleToastUtil.showNetworkError();
                                    } else {
                                        ToastUtil.show("评论失败");
                                    }
                                });

                    } else {
                        ApiManager.getInstance().getApi().replyObjectComment(content, originalComment.id)
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(trustedCommentTrustedResponse -> {
                                    ArticleDetailView articleDetailView = getView();
                                    if (articleDetailView == null) {
                                        return;
                                    }

                                    // A reply gets the same handling as a new comment: the
                                    // returned data is inserted on code 0, and the message is
                                    // toasted otherwise.
                                    if (trustedCommentTrustedResponse.code == 0) {
                                        articleDetailView.insertNewComments(trustedCommentTrustedResponse.data);
                                    } else {
                                        ToastUtil.show(trustedCommentTrustedResponse.message, "评论失败, 请稍后再试");
                                    }
                                }, throwable -> {
                                    throwable.printStackTrace();
                                    ArticleDetailView articleDetailView = getView();
                                    if (articleDetailView == null) {
                                        return;
                                    }
                                    if (!NetworkUtil.hasActiveNetwork()) {
                                        SimpleToastUtil.showNetworkError();
                                    } else {
                                        ToastUtil.show("评论失败");
                                    }
                                });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Result of onInitBackground. Comment paging and reloadArticleDetailExtraInfo later read it
     * back through getDynamicViewData.
     */
    class ViewData extends SessionCompareViewData {

        /**
         * Set from the first response. reloadArticleDetailExtraInfo later changes it in place.
         */
        public TrustedArticleDetail articleDetail;

        /**
         * Stays null if its stage throws before setting it.
         */
        public String posterShareWeiboContentText;

        /**
         * Stays null if getPosterShareImageUrlOfArticle throws.
         */
        public String posterShareImageUrl;

        /**
         * Null when the ad request fails. buildContentData uses this to decide which row carries
         * the top divider.
         */
        public TrustedAlbumAd albumAd;

        /**
         * Rows of the main list, built in the final stage from every field above.
         */
        public List<SelfViewHolderData> contentData;

        /**
         * Rows under the main content. The list is empty unless the detail's statusId is 1.
         */
        public List<SelfViewHolderData> extraData;

        /**
         * Stays null when its request fails.
         */
        public String miniProgramPath;

    }

}
