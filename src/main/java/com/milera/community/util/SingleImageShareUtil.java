/*
 * Shares one remote image to QQ, WeChat chat, WeChat timeline or Weibo by first saving it as a
 * local file. Each public share method checks the activity ref, then builds a Single through
 * cacheImageToLocal, whose checks and toasts run at once on the calling thread. The fetch is
 * subscribed on the io scheduler and its result is handled on the main thread. The WeChat path
 * chains a second, resized fetch through cacheImageThumbToLocal to get thumbnail bytes. The last
 * callback of each path re-checks the ref, the file, the activity and client support before
 * calling ProcessShareHelper, and errors sent to the error consumers go through toastFailedFetch.
 */
package com.milera.community.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.milera.community.lang.WeakActivityRef;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.ImageShareQQParams;
import com.milera.inkstone.ext.share.process.entity.ImageShareWeixinParams;
import com.milera.inkstone.ext.share.process.entity.ImageShareWeixinTimelineParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeiboParams;
import com.milera.inkstone.lang.DisposableHolder;
import com.milera.inkstone.manager.FrescoManager;
import com.milera.inkstone.util.IOUtil;
import com.milera.androidxx.util.NetworkUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import timber.log.Timber;

/** 用于统一处理单张图片本地分享的业务 */
public class SingleImageShareUtil {

    private SingleImageShareUtil() {}

    /**
     * One static holder shared by every share method; each request, including the nested thumbnail
     * request, is stored in it, and being static it is not tied to any activity.
     */
    private static final DisposableHolder sRequestHolder = new DisposableHolder();

    /**
     * Fetches the full image and hands its canonical path to the QQ share helper; on the calling
     * thread only validation and toasts happen.
     */
    public static void shareToQQ(final WeakActivityRef activityRef, String imageUrl) {
        // A null or aborted ref stops before any fetch or toast, leaving only the log.
        if (activityRef == null || activityRef.isAbort()) {
            Timber.e("activity ref is abort");
            return;
        }
        sRequestHolder.set(
                cacheImageToLocal(activityRef, imageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // The fetch finishes later on the main thread, so the ref is checked again
                        // before anything touches the activity.
                        if (activityRef.isAbort()) {
                            Timber.v("activity ref is abort");
                            return;
                        }

                        if (file == null) {
                            Timber.e("shareToQQ#file is null");
                            return;
                        }

                        // Checked on its own after isAbort; a null activity ends the share with
                        // only a log line.
                        Activity activity = activityRef.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        // Client support is checked only after the image is ready, so the user may
                        // wait for the download before seeing this toast.
                        if (!ProcessShareHelper.isSupportQQAppShare(activity)) {
                            ToastUtil.show("没有安装 QQ 客户端 或 客户端版本不支持");
                            return;
                        }

                        ImageShareQQParams params = new ImageShareQQParams();
                        // The canonical form of the fetched file's path becomes the local image
                        // the share helper reads.
                        params.localImage = file.getCanonicalPath();
                        ProcessShareHelper.requestQQShare(activity, params);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // For invalid input the user was already told by a toast in
                        // cacheImageToLocal, so only a failed fetch shows a toast here.
                        throwable.printStackTrace();
                        toastFailedFetch(throwable);
                    }
                })
        );
    }

    /**
     * Chat share: same flow as the timeline share, with toTimeline false.
     */
    public static void shareToWechat(WeakActivityRef activityRef, String imageUrl) {
        shareToWechatInternal(activityRef, imageUrl, false);
    }

    /**
     * Timeline share: only the params class and helper call differ from chat.
     */
    public static void shareToWechatTimeline(WeakActivityRef activityRef, String imageUrl) {
        shareToWechatInternal(activityRef, imageUrl, true);
    }

    /**
     * Runs two fetches in sequence: the full image for its absolute path, then a 500-pixel square
     * resized request read into bytes as the thumbnail; both results go into one params object
     * chosen by toTimeline.
     */
    private static void shareToWechatInternal(
            final WeakActivityRef activityRef,
            final String imageUrl,
            final boolean toTimeline) {

        if (activityRef == null || activityRef.isAbort()) {
            Timber.e("activity ref is abort");
            return;
        }
        sRequestHolder.set(
                cacheImageToLocal(activityRef, imageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        // A null full-size file ends here, so the thumbnail fetch never starts.
                        if (file == null) {
                            Timber.e("shareToWechat#file is null");
                            return;
                        }

                        // Kept in a final local because the inner consumer, which runs after the
                        // thumbnail fetch, needs it.
                        final String shareImageLocalPath = file.getAbsolutePath();

                        // Stored in the same holder as the outer request. cacheImageThumbToLocal
                        // repeats the ref, network and URL checks and shows the preparing toast a
                        // second time.
                        sRequestHolder.set(
                                cacheImageThumbToLocal(activityRef, imageUrl)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<File>() {
                                    @Override
                                    public void accept(File file) throws Exception {
                                        if (file == null) {
                                            Timber.e("shareToWechat#file is null(thumb)");
                                            return;
                                        }

                                        byte[] thumbImage;
                                        try {
                                            // The whole thumbnail file is read into memory; any
                                            // failure shows the generic failure toast and drops
                                            // the share.
                                            thumbImage = IOUtil.readAll(file, null, null);
                                        } catch (Throwable ignore) {
                                            ignore.printStackTrace();
                                            Timber.e("shareToWechat#file to byte(thumb) error");
                                            ToastUtil.show("分享失败, 网络或 sd 卡不可用");
                                            return;
                                        }

                                        // Abort is checked after the read, just before the
                                        // activity is used.
                                        if (activityRef.isAbort()) {
                                            Timber.v("activity ref is abort");
                                            return;
                                        }

                                        Activity activity = activityRef.getActivity();
                                        if (activity == null) {
                                            Timber.e("activity is null");
                                            return;
                                        }

                                        if (!ProcessShareHelper.isSupportWeixinAppShare(activity)) {
                                            ToastUtil.show("没有安装微信客户端 或 客户端版本不支持");
                                            return;
                                        }

                                        // Both branches carry the same path and thumbnail bytes;
                                        // only the params type and helper call change.
                                        if (toTimeline) {
                                            ImageShareWeixinTimelineParams params = new ImageShareWeixinTimelineParams();
                                            params.localImage = shareImageLocalPath;
                                            params.thumbImage = thumbImage;
                                            ProcessShareHelper.requestWeixinTimelineShare(activity, params);
                                        } else {
                                            ImageShareWeixinParams params = new ImageShareWeixinParams();
                                            params.localImage = shareImageLocalPath;
                                            params.thumbImage = thumbImage;
                                            ProcessShareHelper.requestWeixinShare(activity, params);
                                        }
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        throwable.printStackTrace();
                                        // Thumbnail failures use the same filter as the full-image
                                        // stage, so a failed network check here does not toast
                                        // twice.
                                        toastFailedFetch(throwable);
                                    }
                                })
                        );
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        toastFailedFetch(throwable);
                    }
                })
        );
    }

    /**
     * Same flow as shareToQQ, except the params also carry the caller's text, passed through
     * unchanged; it may come from the createWeiboShareContent methods below.
     */
    public static void shareToWeibo(WeakActivityRef activityRef, final String content, String imageUrl) {

        if (activityRef == null || activityRef.isAbort()) {
            Timber.e("activity ref is abort");
            return;
        }
        sRequestHolder.set(
                cacheImageToLocal(activityRef, imageUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) throws Exception {
                        if (activityRef.isAbort()) {
                            Timber.v("activity ref is abort");
                            return;
                        }

                        if (file == null) {
                            Timber.e("shareToWeibo#file is null");
                            return;
                        }

                        Activity activity = activityRef.getActivity();
                        if (activity == null) {
                            Timber.e("activity is null");
                            return;
                        }

                        if (!ProcessShareHelper.isSupportWeiboAppShare(activity)) {
                            ToastUtil.show("没有安装微博客户端, 或者客户端版本不支持");
                            return;
                        }

                        ImageTextShareWeiboParams params = new ImageTextShareWeiboParams();
                        params.content = content;
                        // Weibo params name the path field image rather than localImage.
                        params.image = file.getCanonicalPath();
                        ProcessShareHelper.requestWeiboShare(activity, params);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        toastFailedFetch(throwable);
                    }
                })
        );
    }

    public static String createWeiboShareContentText(
            String siteUserName,
            String workTitle,
            String siteTag) {

        // Joins the three values into a fixed template by string concatenation; a null argument
        // appears as the text null.
        return "推荐站酷设计师：" + siteUserName
                + " 的创作《" + workTitle + "》" + siteTag
                + " （下载@站酷 App，创作你的创作）";
    }

    public static String createWeiboShareContentTextOfProfile(String displayName, String siteName) {
        // String.format fills displayName, then siteName; a null argument is printed as null.
        return String.format("分享%s的站酷主页。来自@站酷 %s", displayName, siteName);
    }

    public static String createWeiboShareContentTextOfWork(String workTitle, String displayName, String siteName) {
        // Placeholders are filled in argument order: title, displayName, siteName.
        return String.format("原创作品：%s。分享自%s的@站酷 %s", workTitle, displayName, siteName);
    }

    public static String createWeiboShareContentTextOfArticle(String articleTitle, String displayName, String siteName) {
        // Same pattern as the work text, with the article title first.
        return String.format("设计文章：%s。分享自%s的@站酷 %s", articleTitle, displayName, siteName);
    }

    /**
     * Builds the Single for the full-size image. All checks run when this method is called, not
     * when the Single is subscribed, so their toasts fire on the caller's thread before the io
     * scheduler is involved. Each failure returns Single.error with an exception type that
     * toastFailedFetch treats as already reported.
     */
    private static Single<File> cacheImageToLocal(WeakActivityRef activityRef, String imageUrl) {

        // An unusable ref gives IllegalArgumentException with no toast at all.
        if (activityRef == null || activityRef.isAbort()) {
            Timber.e("activity ref is abort");
            return Single.error(new IllegalArgumentException("activity ref is abort"));
        }

        // The network toast is shown here, so the IllegalStateException must not lead to a second
        // toast.
        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return Single.error(new IllegalStateException("network not available"));
        }

        // Blank means null, empty or all whitespace: "  " trims to "" and is rejected, while " a "
        // passes and the untrimmed string is what gets parsed as the URI.
        if (TextUtils.isEmpty(imageUrl == null ? null : imageUrl.trim())) {
            ToastUtil.show("图片地址无效");
            return Single.error(new IllegalArgumentException("invalid image url " + imageUrl));
        }

        // Shown only after all checks pass, just before the request is built.
        ToastUtil.show("分享中图片准备中, 请稍后");
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .build();
        return Single.wrap(FrescoManager.getInstance().fetchImageThumb(imageRequest));
    }

    /**
     * Same checks, toasts and error types as cacheImageToLocal; only the request differs.
     */
    private static Single<File> cacheImageThumbToLocal(WeakActivityRef activityRef, String imageUrl) {

        if (activityRef == null || activityRef.isAbort()) {
            Timber.e("activity ref is abort");
            return Single.error(new IllegalArgumentException("activity ref is abort"));
        }

        if (!NetworkUtil.hasActiveNetwork()) {
            SimpleToastUtil.showNetworkError();
            return Single.error(new IllegalStateException("network not available"));
        }

        if (TextUtils.isEmpty(imageUrl == null ? null : imageUrl.trim())) {
            ToastUtil.show("图片地址无效");
            return Single.error(new IllegalArgumentException("invalid image url " + imageUrl));
        }

        ToastUtil.show("分享中图片准备中, 请稍后");
        // ResizeOptions.forSquareSize(500) asks the pipeline for a result sized for a 500 by 500
        // square, whose file becomes the thumbnail bytes.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUrl))
                .setResizeOptions(ResizeOptions.forSquareSize(500))
                .build();
        return Single.wrap(FrescoManager.getInstance().fetchImageThumb(imageRequest));
    }

    /** Tells of a failed fetch; invalid input was already told by a toast in cacheImageToLocal. */
    private static void toastFailedFetch(Throwable throwable) {
        // Any IllegalArgumentException or IllegalStateException is skipped, including one raised
        // by the fetch itself; other throwables, for example an IOException from the pipeline,
        // show the generic failure toast.
        if (!(throwable instanceof IllegalArgumentException)
                && !(throwable instanceof IllegalStateException)) {
            ToastUtil.show("分享失败, 网络或 sd 卡不可用");
        }
    }
}
