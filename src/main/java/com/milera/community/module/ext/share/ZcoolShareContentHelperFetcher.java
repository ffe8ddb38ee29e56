/*
 * Adapts a ZcoolShareContentHelper to the share-content fetcher driven by ZcoolShareOpenHelper,
 * with the five plain getters returning the helper's fields. The poster action opens an image
 * share dialog from a separately supplied poster image and Weibo text. While that dialog is shown,
 * an optional callback darkens and later restores the status bar. The mini-program fetch fills a
 * params object from the mini-program helper and the main helper, then has Fresco produce a
 * thumbnail file on an IO thread. Its bytes are read into the params, which are delivered on the
 * main thread to a weakly held callback.
 */
package com.milera.community.module.ext.share;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milera.community.lang.RestoreStatusBarCallback;
import com.milera.community.module.ext.imagesharedialog.ImageShareDialog;
import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinMiniprogrameParams;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.inkstone.manager.TmpFileManager;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

import timber.log.Timber;

/**
 * 基于 {@link ZcoolShareContentHelper} 的 {@link ZcoolShareOpenHelper.ShareContentFetcher}
 */
public abstract class ZcoolShareContentHelperFetcher extends SimpleShareContentFetcher {

    /**
     * Fixed at construction. It supplies every value the getters return, and through them the
     * content and default link of the mini-program params.
     */
    @NonNull
    private final ZcoolShareContentHelper mZcoolShareContentHelper;

    /**
     * Passed to checkArgs before any of its fields are read, so
     * fetchWeixinMiniProgramShareContentAsync stops early whenever that check fails.
     */
    @Nullable
    private final ZcoolWXMiniProgramShareContentHelper mZcoolWXMiniProgramShareContentHelper;

    /**
     * 海报图, 用于 {@link #onActionPoster()} 分享
     */
    @Nullable
    private final String mPosterShareImageUrl;

    /**
     * 微博内容, 用于 {@link #onActionPoster()} 分享
     */
    @Nullable
    private final String mPosterShareWeiboContentText;

    /**
     * 设置状态栏回调(因为涉及更改状态栏、回调给外部更改吧)
     */
    private RestoreStatusBarCallback mRestoreStatusBarCallback;

    /**
     * The shorter constructors pass null for the mini-program helper and both poster values. With
     * those nulls, onActionPoster returns without showing anything.
     */
    public ZcoolShareContentHelperFetcher(@NonNull ZcoolShareContentHelper zcoolShareContentHelper) {
        this(zcoolShareContentHelper, null);
    }

    public ZcoolShareContentHelperFetcher(@NonNull ZcoolShareContentHelper zcoolShareContentHelper,
                                          @SuppressWarnings("NullableProblems")
                                          @Nullable ZcoolWXMiniProgramShareContentHelper zcoolWXMiniProgramShareContentHelper) {
        this(zcoolShareContentHelper, zcoolWXMiniProgramShareContentHelper, null, null);
    }

    public ZcoolShareContentHelperFetcher(@NonNull ZcoolShareContentHelper zcoolShareContentHelper,
                                          @SuppressWarnings("NullableProblems")
                                          @Nullable ZcoolWXMiniProgramShareContentHelper zcoolWXMiniProgramShareContentHelper,
                                          @SuppressWarnings("NullableProblems")
                                          @Nullable String posterShareImageUrl,
                                          @SuppressWarnings("NullableProblems")
                                          @Nullable String posterShareWeiboContentText) {
        mZcoolShareContentHelper = zcoolShareContentHelper;
        mZcoolWXMiniProgramShareContentHelper = zcoolWXMiniProgramShareContentHelper;
        mPosterShareImageUrl = posterShareImageUrl;
        mPosterShareWeiboContentText = posterShareWeiboContentText;
    }

    @Override
    public String getShareImageUrl() {
        // All five getters read final fields, so they return the same values for the fetcher's
        // whole life. The image URL here is already the caller's http value or the default.
        return mZcoolShareContentHelper.imageWebUrl;
    }

    @Override
    public String getShareLinkUrl() {
        return mZcoolShareContentHelper.url;
    }

    @Override
    public String getShareTitle() {
        return mZcoolShareContentHelper.title;
    }

    @Override
    public String getShareContent() {
        return mZcoolShareContentHelper.content;
    }

    @Override
    public String getShareContentForWeibo() {
        return mZcoolShareContentHelper.weiboContent;
    }

    /**
     * 设置状态栏回调(因为涉及更改状态栏、回调给外部更改吧)
     */
    public void setRestoreStatusBarCallback(RestoreStatusBarCallback onMarketThemeChangedCallback) {
        // Not final, and read only when the poster dialog is added or removed. A callback set
        // after the dialog opens still receives the restore call, and null leaves the status bar
        // unchanged.
        mRestoreStatusBarCallback = onMarketThemeChangedCallback;
    }

    @Override
    public void onActionPoster() {
        final Activity activity = getActivity();
        // The dialog needs a live Activity. With no Activity, or a finishing one, the action ends
        // silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Both poster values must be non-empty. If either is missing, the action ends without any
        // message to the user.
        if (TextUtils.isEmpty(mPosterShareImageUrl)) {
            return;
        }

        if (TextUtils.isEmpty(mPosterShareWeiboContentText)) {
            return;
        }

        // The anonymous subclass hooks the dialog's attach and detach so the status bar is
        // darkened while it shows and restored afterwards. Each hook calls super first and checks
        // the callback for null.
        new ImageShareDialog(activity, mPosterShareImageUrl, mPosterShareWeiboContentText, false) {
            @Override
            public void onAddToParent() {
                super.onAddToParent();
                if (mRestoreStatusBarCallback != null) {
                    mRestoreStatusBarCallback.requestStatusBarBlack();
                }
            }

            @Override
            public void onRemoveFromParent() {
                super.onRemoveFromParent();
                if (mRestoreStatusBarCallback != null) {
                    mRestoreStatusBarCallback.restoreStatusBar();
                }
            }
        }
        .getViewDialog().show();
    }

    @Override
    public void fetchWeixinMiniProgramShareContentAsync(final ZcoolShareOpenHelper.WeixinMiniProgramShareContentFetchCallback callback) {
        // Called before any check, so every path through this method, the early returns included,
        // has first passed null to setDefaultRequest. A request is only stored again at the very
        // end.
        setDefaultRequest(null);
        if (!ZcoolWXMiniProgramShareContentHelper.checkArgs(mZcoolWXMiniProgramShareContentHelper)) {
            return;
        }

        // The content and the default target link come from the main helper rather than the
        // mini-program helper, so they match the plain share.
        final ImageTextShareWeixinMiniprogrameParams params = new ImageTextShareWeixinMiniprogrameParams();
        params.title = mZcoolWXMiniProgramShareContentHelper.miniProgramTitle;
        params.content = getShareContent();
        params.defaultTargetUrl = getShareLinkUrl();
        params.miniProgramId = mZcoolWXMiniProgramShareContentHelper.miniProgramId;
        params.miniProgramPath = mZcoolWXMiniProgramShareContentHelper.miniProgramPath;

        // 缩略图数据先写入临时文件, 否则使用网络缩略图
        String imageUrl = null;
        // Raw thumbnail data takes priority over the web URL: it is copied into a temp file and
        // referenced by a file URI. If the temp file cannot be made, or the copy throws or copies
        // zero bytes, imageUrl stays null and the web URL is not tried, so the method returns at
        // the check below.
        if (mZcoolWXMiniProgramShareContentHelper.miniProgramThumbImage != null) {
            final File imageFile = TmpFileManager.getInstance().createNewTmpFileQuietly("share_tmp_image", null);
            if (imageFile != null) {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile);
                    if (IOUtil.copy(mZcoolWXMiniProgramShareContentHelper.miniProgramThumbImage, fos, null, null) > 0) {
                        imageUrl = Uri.fromFile(imageFile).toString();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Runs for every outcome, including a failed copy, so the stream opened above
                    // is always handed to closeQuietly.
                    IOUtil.closeQuietly(fos);
                }
            }
        } else {
            imageUrl = mZcoolWXMiniProgramShareContentHelper.miniProgramThumbImageWebUrl;
        }

        // Only logs here. The callback is never called and the user sees no message.
        if (TextUtils.isEmpty(imageUrl)) {
            Timber.e("image url is null");
            return;
        }

        // Held weakly so the pending request does not keep the callback alive. If the callback has
        // been collected by the time the image arrives, the result is dropped. In the flow from
        // ZcoolShareOpenHelper the callback is that helper's own field, so it lives as long as the
        // helper does.
        final WeakReference<ZcoolShareOpenHelper.WeixinMiniProgramShareContentFetchCallback> callbackRef = new WeakReference<>(callback);
        // The same request path serves both a local file URI and a web URL, and the resize options
        // give a width and height of 500 for the thumbnail.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(new ResizeOptions(500, 500, 500))
                .build();
        setDefaultRequest(Single
                .wrap(FrescoManager.getInstance().fetchImageThumb(request))
                .map(new Function<File, ImageTextShareWeixinMiniprogrameParams>() {
                    @Override
                    public ImageTextShareWeixinMiniprogrameParams apply(File file) throws Exception {
                        try {
                            // A null or zero-length file is turned into an error. Any failure,
                            // including one from readAll, is wrapped in a RuntimeException so it
                            // reaches the error consumer instead of an empty result.
                            if (file == null || file.length() <= 0) {
                                throw new IllegalStateException("invalid file " + file);
                            }
                            params.image = IOUtil.readAll(
                                    file,
                                    ZcoolShareContentHelperFetcher.this,
                                    null
                            );
                            return params;
                        } catch (Throwable e) {
                            throw new RuntimeException(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ImageTextShareWeixinMiniprogrameParams>() {
                    @Override
                    public void accept(ImageTextShareWeixinMiniprogrameParams params) throws Exception {
                        final ZcoolShareOpenHelper.WeixinMiniProgramShareContentFetchCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.onWeixinMiniProgramShareContentFetched(params);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The user sees a toast only when there is no active network. With a
                        // network, the error is printed and the share silently does nothing.
                        throwable.printStackTrace();
                        if (!NetworkUtil.hasActiveNetwork()) {
                            ToastUtil.show("网络不给力");
                        }
                    }
                }));
    }
}
