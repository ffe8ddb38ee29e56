/*
 * Supplies share content to ZcoolShareOpenHelper from five abstract getters that a subclass
 * implements. The QQ and Qzone fetches fill their params at once and call back synchronously,
 * passing the image as a URL. The two Weixin fetches and the Weibo fetch first load a thumbnail
 * file through FrescoManager on RxJava schedulers, then deliver on the main thread with the file's
 * contents or its path. The pending image request is kept in a DisposableHolder, which every fetch
 * and close() clear. dispatchOtherShareAction turns the non-social ids into overridable hooks:
 * copy puts the link on the clipboard, and the other hooks are empty apart from a log in
 * onOtherAction.
 */
package com.milera.community.module.ext.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareQQParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareQzoneParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeiboParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinTimelineParams;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.androidxx.util.ContextUtil;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public abstract class SimpleShareContentFetcher implements ZcoolShareOpenHelper.ShareContentFetcher, Closeable {

    /**
     * Holds the subscription of the latest image-based fetch; it is filled through
     * setDefaultRequest and cleared at the start of every fetch and in close.
     */
    private final DisposableHolder mDefaultRequestHolder = new DisposableHolder();

    /**
     * Each image-based fetch passes its subscribe result here.
     */
    public void setDefaultRequest(Disposable disposable) {
        mDefaultRequestHolder.set(disposable);
    }

    @Override
    public void close() throws IOException {
        mDefaultRequestHolder.clear();
    }

    /**
     * These getters are called anew on each fetch, on the thread that calls the fetch method, so
     * the values can differ from one share to the next.
     */
    public abstract String getShareTitle();
    public abstract String getShareContent();
    public abstract String getShareContentForWeibo();
    public abstract String getShareImageUrl();
    public abstract String getShareLinkUrl();

    @Override
    public void fetchQQShareContentAsync(@NonNull ZcoolShareOpenHelper.QQShareContentFetchCallback callback) {
        mDefaultRequestHolder.clear();

        final ImageTextShareQQParams params = new ImageTextShareQQParams();
        params.title = getShareTitle();
        params.content = getShareContent();
        params.image = getShareImageUrl();
        params.targetUrl = getShareLinkUrl();
        callback.onQQShareContentFetched(params);
    }

    @Override
    public void fetchQzoneShareContentAsync(@NonNull ZcoolShareOpenHelper.QzoneShareContentFetchCallback callback) {
        mDefaultRequestHolder.clear();

        final ImageTextShareQzoneParams params = new ImageTextShareQzoneParams();
        params.title = getShareTitle();
        params.content = getShareContent();
        params.image = getShareImageUrl();
        params.targetUrl = getShareLinkUrl();
        callback.onQzoneShareContentFetched(params);
    }

    @Override
    public void fetchWeixinShareContentAsync(@NonNull ZcoolShareOpenHelper.WeixinShareContentFetchCallback callback) {
        mDefaultRequestHolder.clear();

        final ImageTextShareWeixinParams params = new ImageTextShareWeixinParams();
        params.title = getShareTitle();
        params.content = getShareContent();
        params.targetUrl = getShareLinkUrl();

        String shareImageUrl = getShareImageUrl();
        // With no image URL the method logs and returns, and the callback is not called at all.
        if (TextUtils.isEmpty(shareImageUrl)) {
            Timber.e("image url is null");
            return;
        }
        // Held weakly so the pending image load does not keep the callback reachable. If the
        // callback has been collected by the time the image arrives, the result is dropped.
        final WeakReference<ZcoolShareOpenHelper.WeixinShareContentFetchCallback> callbackRef = new WeakReference<>(callback);
        // ResizeOptions gets width 200, height 200 and a maximum bitmap size of 200.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shareImageUrl)).
                setResizeOptions(new ResizeOptions(200, 200, 200)).
                build();
        // Putting the subscription in the holder lets a later fetch or close() clear it.
        setDefaultRequest(
                Single.wrap(FrescoManager.getInstance().fetchImageThumb(request))
                        .map(new Function<File, ImageTextShareWeixinParams>() {
                            @Override
                            public ImageTextShareWeixinParams apply(File file) throws Exception {
                                try {
                                    // A null or zero-length file counts as a failure; the
                                    // exception goes to the error consumer instead of the
                                    // callback.
                                    if (file == null || file.length() <= 0) {
                                        throw new IllegalStateException("invalid file " + file);
                                    }
                                    // This runs inside map, which comes before observeOn, so the
                                    // file is read before results are moved to the main thread.
                                    params.image = IOUtil.readAll(file, SimpleShareContentFetcher.this, null);
                                    return params;
                                } catch (Throwable throwable) {
                                    throw new RuntimeException(throwable);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ImageTextShareWeixinParams>() {
                            @Override
                            public void accept(ImageTextShareWeixinParams params) throws Exception {
                                // Runs on the main thread because of observeOn; a null reference
                                // means the callback was collected, and the share is abandoned.
                                ZcoolShareOpenHelper.WeixinShareContentFetchCallback callback = callbackRef.get();
                                if (callback != null) {
                                    callback.onWeixinShareContentFetched(params);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                // The error is printed, and the user sees a toast only when there
                                // is no active network. In every error case the callback is not
                                // called.
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    ToastUtil.show("网络不给力");
                                }
                            }
                        })
        );
    }

    @Override
    public void fetchWeixinTimelineShareContentAsync(@NonNull ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback callback) {
        mDefaultRequestHolder.clear();

        final ImageTextShareWeixinTimelineParams params = new ImageTextShareWeixinTimelineParams();
        params.title = getShareTitle();
        params.content = getShareContent();
        params.targetUrl = getShareLinkUrl();

        String shareImageUrl = getShareImageUrl();
        if (TextUtils.isEmpty(shareImageUrl)) {
            Timber.e("image url is null");
            return;
        }
        final WeakReference<ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback> callbackRef = new WeakReference<>(callback);
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shareImageUrl)).
                setResizeOptions(new ResizeOptions(200, 200, 200)).
                build();
        setDefaultRequest(
                Single.wrap(FrescoManager.getInstance().fetchImageThumb(request))
                        .map(new Function<File, ImageTextShareWeixinTimelineParams>() {
                            @Override
                            public ImageTextShareWeixinTimelineParams apply(File file) throws Exception {
                                try {
                                    if (file == null || file.length() <= 0) {
                                        throw new IllegalStateException("invalid file " + file);
                                    }
                                    params.image = IOUtil.readAll(file, SimpleShareContentFetcher.this, null);
                                    return params;
                                } catch (Throwable throwable) {
                                    throw new RuntimeException(throwable);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ImageTextShareWeixinTimelineParams>() {
                            @Override
                            public void accept(ImageTextShareWeixinTimelineParams params) throws Exception {
                                ZcoolShareOpenHelper.WeixinTimelineShareContentFetchCallback callback = callbackRef.get();
                                if (callback != null) {
                                    callback.onWeixinTimelineShareContentFetched(params);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    ToastUtil.show("网络不给力");
                                }
                            }
                        })
        );
    }

    @Override
    public void fetchWeiboShareContentAsync(@NonNull ZcoolShareOpenHelper.WeiboShareContentFetchCallback callback) {
        mDefaultRequestHolder.clear();

        final ImageTextShareWeiboParams params = new ImageTextShareWeiboParams();
        params.content = getShareContentForWeibo();

        String shareImageUrl = getShareImageUrl();
        // An empty URL logs and returns without calling back, as in the Weixin fetches.
        if (TextUtils.isEmpty(shareImageUrl)) {
            Timber.e("image url is null");
            return;
        }
        final WeakReference<ZcoolShareOpenHelper.WeiboShareContentFetchCallback> callbackRef = new WeakReference<>(callback);
        // forSquareSize(200 * 10) asks for a 2000 by 2000 square, ten times the side of the Weixin
        // thumbnails.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(shareImageUrl)).
                setResizeOptions(ResizeOptions.forSquareSize(200 * 10)).
                build();
        setDefaultRequest(
                Single.wrap(FrescoManager.getInstance().fetchImageThumb(request))
                        .map(new Function<File, ImageTextShareWeiboParams>() {
                            @Override
                            public ImageTextShareWeiboParams apply(File file) throws Exception {
                                try {
                                    if (file == null || file.length() <= 0) {
                                        throw new IllegalStateException("invalid file " + file);
                                    }
                                    // Only the absolute path is passed, so the image stays usable
                                    // only as long as that file exists.
                                    params.image = file.getAbsolutePath();
                                    return params;
                                } catch (Throwable throwable) {
                                    throw new RuntimeException(throwable);
                                }
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<ImageTextShareWeiboParams>() {
                            @Override
                            public void accept(ImageTextShareWeiboParams params) throws Exception {
                                ZcoolShareOpenHelper.WeiboShareContentFetchCallback callback = callbackRef.get();
                                if (callback != null) {
                                    callback.onWeiboShareContentFetched(params);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                throwable.printStackTrace();
                                if (!NetworkUtil.hasActiveNetwork()) {
                                    ToastUtil.show("网络不给力");
                                }
                            }
                        })
        );
    }

    @Override
    public void dispatchOtherShareAction(@NonNull ShareDialog shareDialog, int otherShareAction) {
        switch (otherShareAction) {

            case ShareAction.SHARE_ACTION_COPY: {
                onActionCopy();
                break;
            }

            case ShareAction.SHARE_ACTION_REPORT: {
                onActionReport();
                break;
            }

            case ShareAction.SHARE_ACTION_REMOVE: {
                onActionRemove();
                break;
            }

            case ShareAction.SHARE_ACTION_POSTER: {
                onActionPoster();
                break;
            }

            case ShareAction.SHARE_ACTION_EDIT: {
                onActionEdit();
                break;
            }

            case ShareAction.SHARE_ACTION_ADD_BLOCK: {
                onActionAddBlock(shareDialog);
                break;
            }

            case ShareAction.SHARE_ACTION_REMOVE_BLOCK: {
                onActionRemoveBlock(shareDialog);
                break;
            }

            default: {
                onOtherAction(otherShareAction);
                break;
            }
        }
    }

    /**
     * Empty hook for SHARE_ACTION_POSTER; nothing happens unless a subclass overrides it.
     */
    public void onActionPoster() {

    }

    /**
     * Copies getShareLinkUrl to the clipboard as plain text with a fixed label, then shows a
     * toast. Any throwable inside, such as a null clipboard service, is printed and swallowed, and
     * in that case no toast appears.
     */
    public void onActionCopy() {
        String linkUrl = getShareLinkUrl();
        try {
            ClipboardManager clipboardManager = (ClipboardManager) ContextUtil.getContext().getSystemService(ContextUtil.getContext().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("网页链接", linkUrl);
            clipboardManager.setPrimaryClip(clip);
            ToastUtil.show("已复制链接到剪贴板");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Empty hook for SHARE_ACTION_REPORT; the base class does nothing here.
     */
    public void onActionReport() {

    }

    public void onActionRemove() {

    }

    public void onActionEdit() {

    }

    /**
     * Unlike most hooks, this one receives the dialog, so an override can act on it, for example
     * through updateShareActions.
     */
    public void onActionAddBlock(ShareDialog shareDialog) {

    }

    public void onActionRemoveBlock(ShareDialog shareDialog) {

    }

    /**
     * Fallback for ids with no case in dispatchOtherShareAction; it only logs at verbose level.
     */
    public void onOtherAction(int otherShareAction) {
        Timber.v("onOtherAction %s", otherShareAction);
    }

}
