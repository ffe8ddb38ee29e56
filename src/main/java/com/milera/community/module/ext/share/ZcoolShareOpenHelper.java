/*
 * Shows the share menu and turns a tapped platform into a share launch. startShare opens a
 * ShareDialog for the given action codes. A tap asks the fetcher to build that platform's params
 * asynchronously, passing one shared callback object. That callback checks that the platform app
 * can share and hands the params to ProcessShareHelper. The fetcher is fetched again from the
 * WeakAbortSignal base on each use, and both the helper and the fetcher can be aborted. Each step
 * from tap to callback therefore re-checks abort, the fetcher and its Activity before going on.
 */
package com.milera.community.module.ext.share;

import android.app.Activity;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.milera.community.util.ToastUtil;
import com.milera.inkstone.ext.share.process.ProcessShareHelper;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareQQParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareQzoneParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeiboParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinMiniprogrameParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinTimelineParams;
import com.milera.inkstone.lang.AbortSignal;
import com.milera.inkstone.lang.WeakAbortSignal;

import timber.log.Timber;

public final class ZcoolShareOpenHelper extends WeakAbortSignal {

    /**
     * 分享内容Fetcher
     */
    public interface ShareContentFetcher extends AbortSignal {

        /**
         * 获取和显示分享对话框的Activity
         */
        @CheckResult
        Activity getActivity();

        /**
         * 异步获取微博分享内容
         */
        void fetchWeiboShareContentAsync(final WeiboShareContentFetchCallback callback);

        /**
         * 异步获取微信分享内容
         */
        void fetchWeixinShareContentAsync(final WeixinShareContentFetchCallback callback);

        /**
         * 异步获取微信分享内容(小程序)
         */
        void fetchWeixinMiniProgramShareContentAsync(final WeixinMiniProgramShareContentFetchCallback callback);

        /**
         * 异步获取微信朋友圈分享内容
         */
        void fetchWeixinTimelineShareContentAsync(final WeixinTimelineShareContentFetchCallback callback);

        /**
         * 异步获取QQ聊天分享内容
         */
        void fetchQQShareContentAsync(final QQShareContentFetchCallback callback);

        /**
         * 异步获取qq空间分享内容
         */
        void fetchQzoneShareContentAsync(final QzoneShareContentFetchCallback callback);

        /**
         * 分发其他的分享事件
         */
        void dispatchOtherShareAction(ShareDialog shareDialog, int action);
    }

    /**
     * Each callback type carries one platform's params, and ShareContentFetchAsyncImpl implements
     * all six. A fetcher reports through the callback type its fetch method receives; for example,
     * fetchQQShareContentAsync takes a QQShareContentFetchCallback.
     */
    public interface WeiboShareContentFetchCallback {
        void onWeiboShareContentFetched(final ImageTextShareWeiboParams params);
    }

    public interface WeixinShareContentFetchCallback {
        void onWeixinShareContentFetched(final ImageTextShareWeixinParams params);
    }

    public interface WeixinMiniProgramShareContentFetchCallback {
        void onWeixinMiniProgramShareContentFetched(final ImageTextShareWeixinMiniprogrameParams params);
    }

    public interface WeixinTimelineShareContentFetchCallback {
        void onWeixinTimelineShareContentFetched(final ImageTextShareWeixinTimelineParams params);
    }

    public interface QQShareContentFetchCallback {
        void onQQShareContentFetched(final ImageTextShareQQParams params);
    }

    public interface QzoneShareContentFetchCallback {
        void onQzoneShareContentFetched(final ImageTextShareQzoneParams params);
    }

    /**
     * One instance serves every tap and every platform. Because this helper owns it, a fetcher
     * that keeps only a weak reference to it, as ZcoolShareContentHelperFetcher does, still finds
     * it while the helper is reachable.
     */
    private final ShareContentFetchAsyncImpl mShareContentFetchAsyncImpl = new ShareContentFetchAsyncImpl();

    /**
     * The fetcher is handed to WeakAbortSignal. From then on it is reached only through getObject,
     * which may return null.
     */
    public ZcoolShareOpenHelper(@NonNull ShareContentFetcher object) {
        super(object);
    }

    @CheckResult
    private ShareContentFetcher getAvailableShareContentFetcher() {
        // Returns null when the fetcher is gone or has aborted. Callers treat null as a reason to
        // stop, either silently or with a log line.
        final ShareContentFetcher target = (ShareContentFetcher) super.getObject();
        if (target == null || target.isAbort()) {
            return null;
        }
        return target;
    }

    /**
     * 显示分享菜单
     */
    public void startShare(int[] shareActions) {
        final ShareContentFetcher availableShareContentFetcher = getAvailableShareContentFetcher();
        if (availableShareContentFetcher == null) {
            return;
        }

        // The menu needs an Activity to show in, so without one the call quietly does nothing.
        final Activity activity = availableShareContentFetcher.getActivity();
        if (activity == null) {
            return;
        }

        final ShareDialog shareDialog = new ShareDialog(activity, shareActions, new ShareAction.OnClickListener() {
            @Override
            public void onShareActionClick(ShareDialog shareDialog, int shareAction) {
                // Checks the helper's own abort state and then the fetcher's, since a tap can come
                // well after startShare returned.
                if (isAbort()) {
                    return;
                }

                final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
                if (fetcher == null) {
                    return;
                }

                // The action codes are fixed: 0 is Weibo, 1 is Weixin chat, 2 is Weixin timeline,
                // 3 is QQ, 4 is Qzone and 8 is the mini program. Any other code, for example 5,
                // goes to dispatchOtherShareAction together with the dialog, so the fetcher can
                // handle it itself.
                switch (shareAction) {
                    case 8:
                        fetcher.fetchWeixinMiniProgramShareContentAsync(mShareContentFetchAsyncImpl);
                        break;
                    case 1:
                        fetcher.fetchWeixinShareContentAsync(mShareContentFetchAsyncImpl);
                        break;
                    case 2:
                        fetcher.fetchWeixinTimelineShareContentAsync(mShareContentFetchAsyncImpl);
                        break;
                    case 0:
                        fetcher.fetchWeiboShareContentAsync(mShareContentFetchAsyncImpl);
                        break;
                    case 3:
                        fetcher.fetchQQShareContentAsync(mShareContentFetchAsyncImpl);
                        break;
                    case 4:
                        fetcher.fetchQzoneShareContentAsync(mShareContentFetchAsyncImpl);
                        break;
                    default:
                        fetcher.dispatchOtherShareAction(shareDialog, shareAction);
                        break;
                }
            }
        });
        shareDialog.getViewDialog().show();
    }

    /**
     * All six handlers follow the same order. Each stops if aborted, then gets the live fetcher
     * and its Activity, logging if either is gone. It then checks that the target app supports the
     * share, showing a toast if not, and finally launches it. The checks are repeated here because
     * these run after an asynchronous fetch, possibly long after the tap.
     */
    private class ShareContentFetchAsyncImpl implements QQShareContentFetchCallback, QzoneShareContentFetchCallback, WeixinShareContentFetchCallback, WeixinTimelineShareContentFetchCallback, WeiboShareContentFetchCallback, WeixinMiniProgramShareContentFetchCallback {

        @Override
        public void onQQShareContentFetched(ImageTextShareQQParams params) {
            if (isAbort()) {
                return;
            }

            final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
            if (fetcher == null) {
                Timber.e("fetcher is null");
                return;
            }

            final Activity activity = fetcher.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Support is checked against the same Activity that then starts the share, so the
            // toast and the launch refer to one screen.
            if (!ProcessShareHelper.isSupportQQAppShare(activity)) {
                ToastUtil.show("没有安装 QQ 客户端, 或者客户端版本不支持");
                return;
            }

            ProcessShareHelper.requestQQShare(activity, params);
        }

        @Override
        public void onQzoneShareContentFetched(ImageTextShareQzoneParams params) {
            if (isAbort()) {
                return;
            }

            final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
            if (fetcher == null) {
                Timber.e("fetcher is null");
                return;
            }

            final Activity activity = fetcher.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Qzone has its own support check, and its message also names QQ as an acceptable
            // client.
            if (!ProcessShareHelper.isSupportQzoneAppShare(activity)) {
                ToastUtil.show("没有安装 QQ 或 QQ 空间客户端, 或者客户端版本不支持");
                return;
            }

            ProcessShareHelper.requestQzoneShare(activity, params);
        }

        @Override
        public void onWeixinShareContentFetched(ImageTextShareWeixinParams params) {
            if (isAbort()) {
                return;
            }

            final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
            if (fetcher == null) {
                Timber.e("fetcher is null");
                return;
            }

            final Activity activity = fetcher.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (!ProcessShareHelper.isSupportWeixinAppShare(activity)) {
                ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                return;
            }

            ProcessShareHelper.requestWeixinShare(activity, params);
        }

        @Override
        public void onWeixinMiniProgramShareContentFetched(ImageTextShareWeixinMiniprogrameParams params) {
            if (isAbort()) {
                return;
            }

            final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
            if (fetcher == null) {
                Timber.e("fetcher is null");
                return;
            }

            final Activity activity = fetcher.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // The mini-program share uses the plain Weixin support check, the same one used for
            // chat and timeline shares.
            if (!ProcessShareHelper.isSupportWeixinAppShare(activity)) {
                ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                return;
            }

            ProcessShareHelper.requestWeixinMiniprogrameShare(activity, params);
        }

        @Override
        public void onWeixinTimelineShareContentFetched(ImageTextShareWeixinTimelineParams params) {
            if (isAbort()) {
                return;
            }

            final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
            if (fetcher == null) {
                Timber.e("fetcher is null");
                return;
            }

            final Activity activity = fetcher.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            if (!ProcessShareHelper.isSupportWeixinAppShare(activity)) {
                ToastUtil.show("没有安装微信客户端, 或者客户端版本不支持");
                return;
            }

            ProcessShareHelper.requestWeixinTimelineShare(activity, params);
        }

        @Override
        public void onWeiboShareContentFetched(ImageTextShareWeiboParams params) {
            if (isAbort()) {
                return;
            }

            final ShareContentFetcher fetcher = getAvailableShareContentFetcher();
            if (fetcher == null) {
                Timber.e("fetcher is null");
                return;
            }

            final Activity activity = fetcher.getActivity();
            if (activity == null) {
                Timber.e("activity is null");
                return;
            }

            // Weibo follows the same pattern: without a supporting client the params fetched
            // earlier are discarded after the toast.
            if (!ProcessShareHelper.isSupportWeiboAppShare(activity)) {
                ToastUtil.show("没有安装微博客户端, 或者客户端版本不支持");
                return;
            }

            ProcessShareHelper.requestWeiboShare(activity, params);
        }
    }
}
