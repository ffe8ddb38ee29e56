/*
 * Builds and serves the data behind one work's detail page. onInitBackground runs a single
 * blocking chain of API calls. The chain fills one ViewData with the detail, share fields, a
 * merged related/guess list, like and mark flags and an optional album ad, then turns it into two
 * row lists through buildContentData and buildExtraData. Comments are paged separately by
 * createPageLoadingRequest, which loads only when the cached detail's statusId is 1.
 * reloadWorkDetailExtraInfo updates follow, like and mark flags in place on that same cached
 * detail object. Like and comment requests go through one shared TaskQueue. An upload-complete
 * callback registered in the constructor forces a full reload when the uploaded id matches the
 * shown object.
 */
package com.milera.community.module.workdetail;

import android.text.TextUtils;

import com.milera.community.BuiltinApi;
import com.milera.community.LocalManagersInitHelper;
import com.milera.community.app.BasePageViewProxy;
import com.milera.community.app.compat.page.PageViewProxy;
import com.milera.community.data.api.ApiManager;
import com.milera.community.data.api.entity.trusted.TrustedAlbumAd;
import com.milera.community.data.api.entity.trusted.TrustedComment;
import com.milera.community.data.api.entity.trusted.TrustedContentItem;
import com.milera.community.data.api.entity.trusted.TrustedObjectItem;
import com.milera.community.data.api.entity.trusted.TrustedPage;
import com.milera.community.data.api.entity.trusted.TrustedRelatedObject;
import com.milera.community.data.api.entity.trusted.TrustedResponse;
import com.milera.community.data.api.entity.trusted.TrustedUser;
import com.milera.community.data.api.entity.trusted.TrustedWorkDetail;
import com.milera.community.lang.Converter;
import com.milera.community.lang.SessionCompareViewData;
import com.milera.community.manager.SessionManager;
import com.milera.community.manager.WorkUploadNotifyManager;
import com.milera.community.module.DefaultExtraPageMessage;
import com.milera.community.module.ext.imagepreview.ImagePreviewData;
import com.milera.community.module.workupload.UploadSnapshot;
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
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class WorkDetailViewProxy extends BasePageViewProxy<WorkDetailView> {

    /**
     * Receives every completed upload but acts only when the view is still attached, the snapshot
     * is non-null and its id equals the view's current object id; a match triggers a full
     * forceReInit.
     */
    private final WorkUploadNotifyManager.OnWorkUploadCompleteCallback mOnWorkUploadCompleteCallback = new WorkUploadNotifyManager.OnWorkUploadCompleteCallback() {
        @Override
        public void onWorkUploadComplete(UploadSnapshot upload) {
            WorkDetailView view = getView();
            if (view == null) {
                return;
            }
            if (upload == null) {
                return;
            }
            if (view.getObjectId() != upload.id) {
                return;
            }
            // forceReInit is posted to the UI thread. The view is looked up again inside the
            // runnable because it may have detached between the post and the run.
            Threads.postUi(new Runnable() {
                @Override
                public void run() {
                    WorkDetailView view = getView();
                    if (view == null) {
                        return;
                    }
                    forceReInit();
                }
            });
        }
    };
    /**
     * Shared by requestServerLikedTo and requestServerStartComment, so their runnables pass
     * through the same queue, which is built with the argument 1.
     */
    private final TaskQueue mSingleActionQueue = new TaskQueue(1);

    /**
     * Registration happens here, so upload notices can reach this proxy from construction onward.
     */
    public WorkDetailViewProxy(WorkDetailView view) {
        super(view);
        WorkUploadNotifyManager.getInstance().addOnWorkUploadCompleteCallback(mOnWorkUploadCompleteCallback);
    }

    /**
     * Returns null when the view is gone, otherwise the ViewData produced by the whole chain,
     * obtained with blockingGet. Only a failed first step or an exception outside the per-step try
     * blocks ends the load with an error. Most later steps catch their own Throwable, so a failed
     * side request just leaves its field at its default.
     */
    @Override
    protected ViewData onInitBackground() {
        LocalManagersInitHelper.touch();

        WorkDetailView view = getView();
        if (view == null) {
            return null;
        }

        // Created outside the chain and captured by the first map. Each later map receives and
        // returns this same instance, so the fields build up on one object.
        ViewData viewData = new ViewData();

        // The id is read once, so every request in the chain uses the id the view had when loading
        // started.
        final int objectId = view.getObjectId();
        return ApiManager.getInstance().getApi().getWorkObjectDetail(objectId)
                .map(new Function<TrustedResponse<TrustedWorkDetail>, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull TrustedResponse<TrustedWorkDetail> rsp) throws Exception {
                        // A code of 0 means success. Otherwise the server message, or a fixed
                        // fallback text when that message is empty, is stored on the init error
                        // helper, and the throw aborts the chain so blockingGet rethrows it.
                        if (rsp.code != 0) {
                            String msg = rsp.message;
                            if (TextUtils.isEmpty(msg)) {
                                msg = "加载失败";
                            }
                            getInitErrorHelper().setServerErrorMsg(msg);
                            throw new IllegalAccessError("fail to get work object detail " + rsp.code);
                        }
                        viewData.workDetail = rsp.data;
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        try {
                            // If this request fails, miniProgramPath stays null and loading
                            // continues.
                            viewData.miniProgramPath =
                                    ApiManager.getInstance().getApi().getWXMiniProgramPath(objectId, 3)
                                            .blockingGet().data;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        try {
                            // Reads workDetail.auth.name, so a null auth throws here and is
                            // caught. The poster URL may then already be set while the share text
                            // stays null.
                            viewData.posterShareImageUrl = BuiltinApi.getPosterShareImageUrlOfWork(viewData.workDetail);
                            String title = viewData.workDetail.title;
                            String nick = viewData.workDetail.auth.name;
                            String url = viewData.workDetail.shareUrl;
                            viewData.posterShareWeiboContentText = SingleImageShareUtil.createWeiboShareContentTextOfWork(title, nick, url);
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull ViewData viewData) throws Exception {
                        try {
                            // Extra guesses are fetched only for statusId 1. For other statuses
                            // guessObjectItems keeps whatever the detail response carried, which
                            // the later trimming step still handles.
                            if (viewData.workDetail.statusId == 1) {
                                viewData.workDetail.guessObjectItems = ApiManager.getInstance().getApi()
                                        .getGuessObjects(3, objectId).blockingGet().data;
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull ViewData viewData) throws Exception {
                        // Only the fetch is guarded. If it fails, relatedObjects stays null and no
                        // "other works" entries are added, but the list building below is not
                        // inside a try.
                        List<TrustedObjectItem> relatedObjects = null;
                        try {
                            relatedObjects = ApiManager.getInstance().getApi()
                                    .getRelatedObjects(3, objectId).blockingGet().data;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }

                        // Always replaced with a fresh list, so any related objects from the
                        // detail response are discarded and the list holds only the entries built
                        // below.
                        viewData.workDetail.relatedObjects = new ArrayList<>();

                        // 添加他人相关作品
                        if (relatedObjects != null) {
                            // Only the first wrapped item receives a label, giving one section
                            // header for the whole run of related objects; the guess loop below
                            // does the same with its own label.
                            boolean markHasAdded = false;
                            for (TrustedObjectItem rl : relatedObjects) {
                                TrustedRelatedObject rr = new TrustedRelatedObject();
                                rr.object = rl;
                                if (!markHasAdded) {
                                    markHasAdded = true;
                                    rr.label = "TA的作品";
                                }
                                viewData.workDetail.relatedObjects.add(rr);
                            }
                        }

                        // 添加猜你喜欢
                        int limitGuessSize = (2 * 3) - viewData.workDetail.relatedObjects.size();
                        // The combined list is capped at 2 * 3 = 6 entries, and guesses fill
                        // whatever related objects leave free. With 4 related objects there are 2
                        // guess slots; with 8 the value is -2 and is clamped to 0, so no guesses
                        // are merged.
                        if (limitGuessSize < 0) {
                            limitGuessSize = 0;
                        }
                        if (limitGuessSize > 0) {
                            if (viewData.workDetail.guessObjectItems != null && !viewData.workDetail.guessObjectItems.isEmpty()) {
                                final int totalGuessSize = viewData.workDetail.guessObjectItems.size();
                                boolean markHasAdded = false;
                                // Stops at whichever bound comes first. With 2 free slots and 5
                                // guesses, guesses 0 and 1 are appended and only guess 0 carries
                                // the label.
                                for (int i = 0; (i < totalGuessSize && i < limitGuessSize); i++) {
                                    TrustedObjectItem gl = viewData.workDetail.guessObjectItems.get(i);
                                    TrustedRelatedObject gg = new TrustedRelatedObject();
                                    gg.object = gl;
                                    if (!markHasAdded) {
                                        markHasAdded = true;
                                        gg.label = "猜你喜欢";
                                    }
                                    viewData.workDetail.relatedObjects.add(gg);
                                }
                            }
                        }

                        // 截取剩下的猜你喜欢
                        if (viewData.workDetail.guessObjectItems != null && viewData.workDetail.guessObjectItems.size() > limitGuessSize) {
                            // Guesses already merged into the related list are cut off, and at
                            // most the next ten are kept for buildExtraData. With limit 2 and 15
                            // guesses the range is subList(2, 12), ten items; with limit 2 and 5
                            // guesses it is subList(2, 5), three items. The copy into a new
                            // ArrayList detaches the result from the original list, since subList
                            // is only a view.
                            final int guessSubBegin = limitGuessSize;
                            final int guessSubEnd = Math.min(limitGuessSize + 10, viewData.workDetail.guessObjectItems.size());
                            viewData.workDetail.guessObjectItems = new ArrayList<>(viewData.workDetail.guessObjectItems.subList(guessSubBegin, guessSubEnd));
                        } else {
                            // Null when every guess was merged or there were none, so
                            // buildExtraData adds no guess section.
                            viewData.workDetail.guessObjectItems = null;
                        }

                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull ViewData viewData) throws Exception {
                        try {
                            // Without a session the flag is set to false and no request is made. A
                            // null response payload also counts as false, and a failed request
                            // leaves whatever value the detail carried.
                            if (!SessionManager.getInstance().hasSession()) {
                                viewData.workDetail.likeTo = false;
                            } else {
                                Boolean likeTo = ApiManager.getInstance().getApi()
                                        .isLikedToObject(3, objectId).blockingGet().data;
                                if (likeTo == null) {
                                    likeTo = false;
                                }
                                viewData.workDetail.likeTo = likeTo;
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull ViewData viewData) throws Exception {
                        try {
                            // Same pattern as the like step, but for markTo through getMarkStatus,
                            // whose arguments come in the order objectId, 3. The local named
                            // likeTo holds the mark status here.
                            if (!SessionManager.getInstance().hasSession()) {
                                viewData.workDetail.markTo = false;
                            } else {
                                Boolean likeTo = ApiManager.getInstance().getApi()
                                        .getMarkStatus(objectId, 3).blockingGet().data;
                                if (likeTo == null) {
                                    likeTo = false;
                                }
                                viewData.workDetail.markTo = likeTo;
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(ViewData viewData) throws Exception {
                        try {
                            // This call goes through getActiveApi rather than getApi and is keyed
                            // by the work's category. On failure albumAd stays null, which makes
                            // buildContentData skip the ad row and move the top divider onto the
                            // status row.
                            TrustedAlbumAd ad =
                                    ApiManager.getInstance().getActiveApi().getAlbumAd(viewData.workDetail.category)
                                            .blockingGet().data;
                            viewData.albumAd = ad;
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                        return viewData;
                    }
                })
                .map(new Function<ViewData, ViewData>() {
                    @Override
                    public ViewData apply(@NonNull ViewData viewData) throws Exception {
                        // Runs last, so both builders see the final related list, the trimmed
                        // guesses and albumAd. This step has no try, so an exception here fails
                        // the whole load.
                        viewData.contentData = buildContentData(viewData, viewData.workDetail);
                        viewData.extraData = buildExtraData(viewData.workDetail);
                        return viewData;
                    }
                })
                .blockingGet();
    }

    /**
     * Produces the main column in a fixed order: thumb row, author row, a second thumb row, a
     * tap-to-scroll row, optional text, one row per content item, optional album ad, status row,
     * optional related block, and an award-rank row when the thumb status is 1. Each entry pairs a
     * view-type number with its data, and behaviour is attached through string-keyed extra data.
     */
    private List<SelfViewHolderData> buildContentData(ViewData parentViewData, TrustedWorkDetail workDetail) {
        // One object is shared by the thumb rows, the scroll row and the award-rank row, and its
        // statusId decides whether the award-rank row is added.
        final TrustedObjectItem thumbInfo = workDetail.getThumbInfo();

        List<SelfViewHolderData> result = new ArrayList<>();

        result.add(new SelfViewHolderData(-2000, thumbInfo));

        // 添加投稿作者信息
        result.add(new SelfViewHolderData(-2002, workDetail.auth));

        result.add(new SelfViewHolderData(-2001, thumbInfo));

        // 点击后滚动到评论区
        SelfViewHolderData stc = new SelfViewHolderData(-2004, thumbInfo);
        // The click listener resolves the view when the click happens, not when the row is built,
        // so it does nothing once the page has detached.
        stc.putExtraData("selfOnItemClickListener", new SelfOnItemClickListener() {
            @Override
            public void onItemClick(@androidx.annotation.NonNull SelfViewHolderData data, RenderSelfViewHolder vh) {
                WorkDetailView view = getView();
                if (view == null) {
                    return;
                }
                view.scrollToCommentArea();
            }
        });
        result.add(stc);

        // 添加投稿描述文字
        if (!TextUtils.isEmpty(workDetail.content)) {
            // Only added when content is neither null nor empty.
            result.add(new SelfViewHolderData(-2005, workDetail.content));
        }

        // 添加投稿图片等
        if (workDetail.contentItems != null) {
            // A null contentItems list adds nothing. Types 0 and 1 share one row kind, 2 becomes
            // an image row, and 3 gets its own kind. An unknown type is only logged with a stack
            // trace and skipped, so one unexpected item does not fail the page.
            for (TrustedContentItem item : workDetail.contentItems) {
                switch (item.type) {
                    case 0:
                    case 1:
                        result.add(new SelfViewHolderData(-2006, item));
                        break;
                    case 2:
                        // Each image row gets its own ImagePreviewData. That object points at the
                        // detail's full contentImages list and its canSave flag rather than at
                        // this single item, and the whole detail is attached under extra_object_1.
                        SelfViewHolderData img = new SelfViewHolderData(-2007, item);
                        ImagePreviewData previewData = new ImagePreviewData();
                        previewData.images = workDetail.contentImages;
                        previewData.canSave = workDetail.canSave;
                        img.putExtraData("image_preview_data", previewData);
                        img.putExtraData("extra_object_1", workDetail);
                        result.add(img);
                        break;
                    case 3:
                        result.add(new SelfViewHolderData(-2008, item));
                        break;
                    default:
                        new IllegalArgumentException("unknown content item type " + item.type).printStackTrace();
                        break;
                }
            }
        }

        // 添加专辑广告有关（如有）
        if (parentViewData.albumAd != null) {
            // When the ad row exists it carries the top divider with value 2. The status row then
            // omits that divider, so exactly one such divider sits above this block in either
            // case.
            SelfViewHolderData ad = new SelfViewHolderData(-2113, parentViewData.albumAd);
            ad.putExtraData("item_horizontal_top_dividers", new int[]{2});
            result.add(ad);
        }

        SelfViewHolderData status = new SelfViewHolderData(-2009, workDetail);
        if (parentViewData.albumAd == null) {
            status.putExtraData("item_horizontal_top_dividers", new int[]{2});
        }
        result.add(status);

        // 添加他人作品或猜你喜欢等
        if (workDetail.relatedObjects != null && !workDetail.relatedObjects.isEmpty()) {
            // Added only when the merged related list has entries, with relatedTitle passed as its
            // header text.
            SelfViewHolderData rl = new SelfViewHolderData(-2010, workDetail.relatedObjects);
            rl.putExtraData("item_text_1", workDetail.relatedTitle);
            rl.putExtraData("item_horizontal_top_dividers", new int[]{3});
            result.add(rl);
        }

        // Tests the thumb's statusId rather than workDetail.statusId. This row carries dividers on
        // both sides.
        if (thumbInfo.statusId == 1) {
            SelfViewHolderData awardRank = new SelfViewHolderData(-2021, thumbInfo);
            awardRank.putExtraData("item_horizontal_bottom_dividers", new int[]{2});
            awardRank.putExtraData("item_horizontal_top_dividers", new int[]{3});
            result.add(awardRank);
        }

        return result;
    }

    /**
     * Builds the secondary list, which is filled only when the detail's statusId is 1 and guesses
     * remain after trimming: a title row followed by one row per guess. Guesses with objectType 8
     * use a different view type. For 3 guesses the result is a title row and three rows, with
     * bottom dividers on the first two only, since the last item is skipped.
     */
    private List<SelfViewHolderData> buildExtraData(TrustedWorkDetail workDetail) {
        List<SelfViewHolderData> result = new ArrayList<>();

        // 添加猜你喜欢
        if (workDetail.statusId == 1) {
            if (workDetail.guessObjectItems != null && !workDetail.guessObjectItems.isEmpty()) {
                SelfViewHolderData t = new SelfViewHolderData(-2012,
                        workDetail.guessObjectItemsTitle);
                t.putExtraData("item_horizontal_top_dividers", new int[]{3});
                result.add(t);

                final int objectSize = workDetail.guessObjectItems.size();
                for (int i = 0; i < objectSize; i++) {
                    TrustedObjectItem object = workDetail.guessObjectItems.get(i);
                    int itemViewType = -2078;
                    if (object.objectType == 8) {
                        itemViewType = -2077;
                    }
                    SelfViewHolderData r = new SelfViewHolderData(itemViewType, object);
                    if (i != objectSize - 1) {
                        r.putExtraData("item_horizontal_bottom_dividers", new int[]{5});
                    }
                    result.add(r);
                }
            }
        }

        return result;
    }

    @Override
    public void onReady() {
        super.onReady();
        submitObjectView();
    }

    /**
     * The object id is read on the calling thread, then the report runs on a background thread.
     * Its result is ignored and failures are only printed, so the page never depends on it.
     */
    private void submitObjectView() {
        WorkDetailView view = getView();
        if (view == null) {
            return;
        }
        final int objectId = view.getObjectId();
        Threads.postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiManager.getInstance().getLogApi().onObjectShow(3, objectId).blockingGet();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Updates the author's follow status, likeTo and markTo on the already-loaded detail object in
     * place, calls refreshThumbInfo, then tells the view. It returns silently unless the proxy is
     * prepared and both the view data and its detail exist. Unlike init, the steps are not
     * individually guarded: a failed call ends the chain in the error consumer, and fields changed
     * by earlier steps keep their new values.
     */
    public void reloadWorkDetailExtraInfo() {
        if (!checkPrepared()) {
            return;
        }

        WorkDetailView view = getView();
        if (view == null) {
            return;
        }

        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            Timber.e("ignore reloadWorkDetailExtraInfo view data is null");
            return;
        }

        TrustedWorkDetail workDetail = viewData.workDetail;
        if (workDetail == null) {
            Timber.e("ignore reloadWorkDetailExtraInfo view data work detail is null");
            return;
        }

        // Starts from the instance held by the view data, so the changes are visible through
        // getDynamicViewData without swapping in a new ViewData.
        final Single<TrustedWorkDetail> genericRequest = Single.just(workDetail)
                .map(new Function<TrustedWorkDetail, TrustedWorkDetail>() {
                    @Override
                    public TrustedWorkDetail apply(@NonNull TrustedWorkDetail workDetail) throws Exception {
                        // Without a session the follow status is reset to 0. A null user payload
                        // leaves the previous follow status unchanged.
                        if (!SessionManager.getInstance().hasSession()) {
                            workDetail.auth.followStatus = 0;
                        } else {
                            TrustedUser user =
                                    ApiManager.getInstance().getApi().getUserOtherBaseProfile(workDetail.auth.id)
                                            .blockingGet().data;
                            if (user != null) {
                                workDetail.auth.followStatus = user.followStatus;
                            }
                        }
                        return workDetail;
                    }
                })
                .map(new Function<TrustedWorkDetail, TrustedWorkDetail>() {
                    @Override
                    public TrustedWorkDetail apply(@NonNull TrustedWorkDetail workDetail) throws Exception {
                        if (!SessionManager.getInstance().hasSession()) {
                            workDetail.likeTo = false;
                        } else {
                            Boolean likeTo = ApiManager.getInstance().getApi()
                                    .isLikedToObject(3, workDetail.id).blockingGet().data;
                            if (likeTo == null) {
                                likeTo = false;
                            }
                            workDetail.likeTo = likeTo;
                        }
                        return workDetail;
                    }
                })
                .map(new Function<TrustedWorkDetail, TrustedWorkDetail>() {
                    @Override
                    public TrustedWorkDetail apply(@NonNull TrustedWorkDetail workDetail) throws Exception {
                        if (!SessionManager.getInstance().hasSession()) {
                            workDetail.markTo = false;
                        } else {
                            Boolean markTo = ApiManager.getInstance().getApi()
                                    .getMarkStatus(workDetail.id, 3).blockingGet().data;
                            if (markTo == null) {
                                markTo = false;
                            }
                            workDetail.markTo = markTo;
                        }
                        return workDetail;
                    }
                })
                .map(new Function<TrustedWorkDetail, TrustedWorkDetail>() {
                    @Override
                    public TrustedWorkDetail apply(@NonNull TrustedWorkDetail workDetail) throws Exception {
                        // Placed after the three flag updates, so it runs on the refreshed follow,
                        // like and mark values.
                        workDetail.refreshThumbInfo();
                        return workDetail;
                    }
                });
        // The chain runs on the io scheduler and delivers to the main thread. The resulting
        // Disposable is handed to replaceExtraRequestHolder.
        replaceExtraRequestHolder(genericRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TrustedWorkDetail>() {
                    @Override
                    public void accept(@NonNull TrustedWorkDetail workDetail) throws Exception {
                        WorkDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        // The view is notified only on success; the error path below only prints
                        // and logs.
                        view.notifyWorkDetailExtraInfoReload();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        WorkDetailView view = getView();
                        if (view == null) {
                            return;
                        }
                        Timber.e("fail reload work detail extra info");
                    }
                }));
    }

    /**
     * Returns null, meaning no request, when the view, view data or detail is missing or the
     * detail's statusId is not 1, so comments load only for that status. Otherwise it fetches
     * comment page pageNo for this object. Each comment becomes a row carrying click and
     * long-click listeners, and the result is reported through notifyPageLoadingEnd on the main
     * thread.
     */
    @Override
    protected Disposable createPageLoadingRequest(final int pageNo) {
        WorkDetailView view = getView();
        if (view == null) {
            return null;
        }

        ViewData viewData = (ViewData) getDynamicViewData();
        if (viewData == null) {
            return null;
        }
        if (viewData.workDetail == null) {
            return null;
        }
        if (viewData.workDetail.statusId != 1) {
            return null;
        }

        final int objectId = view.getObjectId();
        return ApiManager.getInstance().getApi().getCommentList(pageNo, objectId, 3)
                .map(new Function<TrustedResponse<TrustedPage<TrustedComment>>, TrustedResponse<TrustedPage<SelfViewHolderData>>>() {
                    @Override
                    public TrustedResponse<TrustedPage<SelfViewHolderData>> apply(@NonNull TrustedResponse<TrustedPage<TrustedComment>> rsp) throws Exception {
                        return rsp.transform(new Converter<TrustedPage<TrustedComment>, TrustedPage<SelfViewHolderData>>() {
                            @Override
                            public TrustedPage<SelfViewHolderData> convert(TrustedPage<TrustedComment> commentPage) {
                                return commentPage.transform(new Converter<TrustedComment, SelfViewHolderData>() {
                                    @Override
                                    public SelfViewHolderData convert(TrustedComment input) {
                                        // Every comment row gets a bottom divider with value 2 and
                                        // both listeners under the keys the renderer reads.
                                        SelfViewHolderData d = new SelfViewHolderData(-2020,
                                                input);
                                        d.putExtraData("item_horizontal_bottom_dividers", new int[]{2});

                                        final SelfOnItemClickListener selfOnItemClickListener = new SelfOnItemClickListener() {
                                            @Override
                                            public void onItemClick(@androidx.annotation.NonNull SelfViewHolderData viewData, RenderSelfViewHolder holder) {
                                                // The comment is read from the row at click time. It
                                                // is forwarded only when the holder's fragment is a
                                                // WorkDetailView, so a row shown in any other host
                                                // ignores the click.
                                                TrustedComment comment = (TrustedComment) viewData.getData();
                                                if (comment == null) {
                                                    Timber.e("trusted comment is null");
                                                    return;
                                                }

                                                if (holder.fragment instanceof WorkDetailView) {
                                                    WorkDetailView wdv = (WorkDetailView) holder.fragment;
                                                    wdv.onCommentClick(comment, holder);
                                                }
                                            }
                                        };
                                        d.putExtraData("selfOnItemClickListener", selfOnItemClickListener);

                                        final SelfOnItemLongClickListener selfOnItemLongClickListener = new SelfOnItemLongClickListener() {
                                            @Override
                                            public void onItemLongClick(@androidx.annotation.NonNull SelfViewHolderData viewData, RenderSelfViewHolder holder) {
                                                // Mirrors the click listener but routes to
                                                // onCommentLongClick.
                                                TrustedComment comment = (TrustedComment) viewData.getData();
                                                if (comment == null) {
                                                    Timber.e("trusted comment is null");
                                                    return;
                                                }

                                                if (holder.fragment instanceof WorkDetailView) {
                                                    WorkDetailView wdv = (WorkDetailView) holder.fragment;
                                                    wdv.onCommentLongClick(comment, holder);
                                                }
                                            }
                                        };
                                        d.putExtraData("selfOnItemLongClickListener", selfOnItemLongClickListener);

                                        return d;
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
                    public void accept(@NonNull TrustedResponse<TrustedPage<SelfViewHolderData>> rsp) throws Exception {
                        WorkDetailView view = getView();
                        if (view == null) {
                            return;
                        }

                        // These three texts are shown for the load-more, no-more and empty states
                        // of the comment list.
                        DefaultExtraPageMessage message = new DefaultExtraPageMessage();
                        message.loadMoreDataText = "查看更多评论";
                        message.noMoreDataText = "没有更多评论了";
                        message.emptyDataText = "暂无评论";

                        List<SelfViewHolderData> data = null;
                        // On code 0 the page count and rows come from the response. Otherwise data
                        // stays null and the message is flagged as a server error with the
                        // server's text. Both branches end in notifyPageLoadingEnd so the list
                        // leaves its loading state.
                        if (rsp.code == 0) {
                            message.totalPage = rsp.data.totalPages;
                            data = rsp.data.info;
                        } else {
                            // 列表加载失败
                            message.serverError = true;
                            message.detailMessage = rsp.message;
                        }

                        notifyPageLoadingEnd(pageNo, data, message);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        WorkDetailView view = getView();
                        if (view == null) {
                            return;
                        }

                        // 列表加载失败
                        PageViewProxy.ExtraPageMessage message = new PageViewProxy.ExtraPageMessage();
                        // The failure is classified as a network error or a server error by
                        // checking for an active network at the moment the error arrives.
                        if (!NetworkUtil.hasActiveNetwork()) {
                            message.networkError = true;
                            message.detailMessage = "网络不给力";
                        } else {
                            message.serverError = true;
                            message.detailMessage = "服务器忙, 请稍后再试";
                        }

                        notifyPageLoadingEnd(pageNo, null, message);
                    }
                });
    }

    /**
     * Sends the like request and discards the result: the view is not told, and failures are only
     * printed.
     */
    public void requestServerLikedTo() {
        // 同一时刻只允许进行一项动作
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    final WorkDetailView view = getView();
                    if (view == null) {
                        Timber.v("view is null");
                        return;
                    }
                    final int objectId = view.getObjectId();
                    // blockingGet keeps this queued task running until the request finishes.
                    ApiManager.getInstance().getApi().addLikedToObject(objectId, 3).blockingGet();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * A null originalComment posts a new comment on the current object; otherwise the text is sent
     * as a reply to originalComment.id. Both branches subscribe asynchronously, so the queued task
     * ends as soon as the request is started, not when it completes.
     */
    public void requestServerStartComment(final String commentContent, final TrustedComment originalComment) {
        mSingleActionQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    final WorkDetailView view = getView();
                    if (view == null) {
                        Timber.v("view is null");
                        return;
                    }
                    final int objectId = view.getObjectId();
                    if (originalComment == null) {
                        // 添加作品评论
                        ApiManager.getInstance().getApi().addComment(commentContent, objectId, 3)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new Consumer<TrustedResponse<TrustedComment>>() {
                                            @Override
                                            public void accept(@NonNull TrustedResponse<TrustedComment> rsp) throws Exception {
                                                WorkDetailView view = getView();
                                                if (view == null) {
                                                    return;
                                                }
                                                // On code 0 the returned comment is inserted into
                                                // the view. Otherwise a toast is shown with the
                                                // server message, with a fixed text passed as the
                                                // second argument.
                                                if (rsp.code == 0) {
                                                    view.insertNewComments(rsp.data);
                                                } else {
                                                    ToastUtil.show(rsp.message, "评论失败, 请稍后再试");
                                                }
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(@NonNull Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                WorkDetailView view = getView();
                                                if (view == null) {
                                                    return;
                                                }
                                                // The error toast depends on whether a network is
                                                // active: a generic network-error toast, or a fixed
                                                // comment-failure text.
                                                if (!NetworkUtil.hasActiveNetwork()) {
                                                    SimpleToastUtil.showNetworkError();
                                                } else {
                                                    ToastUtil.show("评论失败");
                                                }
                                            }
                                        });
                    } else {
                        // 回复作品评论
                        ApiManager.getInstance().getApi().replyObjectComment(commentContent, originalComment.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                        new Consumer<TrustedResponse<TrustedComment>>() {
                                            @Override
                                            public void accept(@NonNull TrustedResponse<TrustedComment> rsp) throws Exception {
                                                WorkDetailView view = getView();
                                                if (view == null) {
                                                    return;
                                                }
                                                // Same success and failure handling as a new
                                                // comment, but the payload is the created reply.
                                                if (rsp.code == 0) {
                                                    view.insertNewComments(rsp.data);
                                                } else {
                                                    ToastUtil.show(rsp.message, "评论失败, 请稍后再试");
                                                }
                                            }
                                        },
                                        new Consumer<Throwable>() {
                                            @Override
                                            public void accept(@NonNull Throwable throwable) throws Exception {
                                                throwable.printStackTrace();
                                                WorkDetailView view = getView();
                                                if (view == null) {
                                                    return;
                                                }
                                                // Same error toast choice as the new-comment branch.
                                                if (!NetworkUtil.hasActiveNetwork()) {
                                                    SimpleToastUtil.showNetworkError();
                                                } else {
                                                    ToastUtil.show("评论失败");
                                                }
                                            }
                                        });
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Filled step by step by onInitBackground and later read back through getDynamicViewData by
     * the paging and reload methods.
     */
    class ViewData extends SessionCompareViewData {

        /**
         * Null if its fetch failed during load.
         */
        public String miniProgramPath;
        public String posterShareImageUrl;
        /**
         * Built from the detail's title, author name and share URL. It stays null if the author is
         * missing.
         */
        public String posterShareWeiboContentText;

        /**
         * The same object is later changed in place by reloadWorkDetailExtraInfo, so readers see
         * the updated flags.
         */
        public TrustedWorkDetail workDetail;
        /**
         * Rows for the main column, built once at the end of the load.
         */
        public List<SelfViewHolderData> contentData;
        /**
         * Guess rows. The list is empty unless statusId is 1 and guesses remained after trimming.
         */
        public List<SelfViewHolderData> extraData;
        /**
         * Null when no ad was returned or the request failed. This decides which row carries the
         * top divider.
         */
        public TrustedAlbumAd albumAd;
    }
}
