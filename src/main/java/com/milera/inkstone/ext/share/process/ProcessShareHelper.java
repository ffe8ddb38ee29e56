package com.milera.inkstone.ext.share.process;

import androidx.annotation.NonNull;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.milera.inkstone.ext.share.process.entity.ImageShareQQParams;
import com.milera.inkstone.ext.share.process.entity.ImageShareWeixinParams;
import com.milera.inkstone.ext.share.process.entity.ImageShareWeixinTimelineParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareQQParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareQzoneParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeiboParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinMiniprogrameParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinParams;
import com.milera.inkstone.ext.share.process.entity.ImageTextShareWeixinTimelineParams;
import com.milera.inkstone.ext.share.process.entity.PayWeixinParams;
import com.milera.inkstone.ext.share.process.entity.QQAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeixinAuthInfo;

/**
 * Sign-in, share and pay through the third-party apps: whether each app is there to take the
 * request, the requests, and the receivers that get their results. Results go to the receivers
 * the requesting activity (a {@link Host}) holds. Without the vendor's app installed a request
 * fails at once (the vendor SDKs hand the request over to their apps).
 */
public class ProcessShareHelper {

    private ProcessShareHelper() {
    }

    public static final String PACKAGE_WEIXIN = "com.tencent.mm";
    public static final String PACKAGE_QQ = "com.tencent.mobileqq";
    public static final String PACKAGE_WEIBO = "com.sina.weibo";

    /** An activity that holds the receivers of the requests it makes. */
    public interface Host {
        AuthResultReceiver getProcessAuthResultReceiverWrapperTarget();

        ShareResultReceiver getProcessShareResultReceiverWrapperTarget();

        PayResultReceiver getProcessPayResultReceiverWrapperTarget();
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        if (activity == null) {
            return false;
        }
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isSupportWeixinAppShare(Activity activity) {
        return isInstalled(activity, PACKAGE_WEIXIN);
    }

    public static boolean isSupportWeixinAppAuth(Activity activity) {
        return isInstalled(activity, PACKAGE_WEIXIN);
    }

    public static boolean isSupportWeixinAppPay(Activity activity) {
        return isInstalled(activity, PACKAGE_WEIXIN);
    }

    public static boolean isSupportQQAppShare(Activity activity) {
        return isInstalled(activity, PACKAGE_QQ);
    }

    public static boolean isSupportQQAppAuth(Activity activity) {
        return isInstalled(activity, PACKAGE_QQ);
    }

    public static boolean isSupportQzoneAppShare(Activity activity) {
        return isInstalled(activity, PACKAGE_QQ);
    }

    public static boolean isSupportWeiboAppShare(Activity activity) {
        return isInstalled(activity, PACKAGE_WEIBO);
    }

    public static boolean isSupportWeiboAppAuth(Activity activity) {
        return isInstalled(activity, PACKAGE_WEIBO);
    }

    private static ShareResultReceiver shareReceiver(Activity activity) {
        ShareResultReceiver receiver = activity instanceof Host ? ((Host) activity).getProcessShareResultReceiverWrapperTarget() : null;
        return receiver != null ? receiver : new SimpleShareResultReceiver();
    }

    private static AuthResultReceiver authReceiver(Activity activity) {
        AuthResultReceiver receiver = activity instanceof Host ? ((Host) activity).getProcessAuthResultReceiverWrapperTarget() : null;
        return receiver != null ? receiver : new SimpleAuthResultReceiver();
    }

    private static PayResultReceiver payReceiver(Activity activity) {
        PayResultReceiver receiver = activity instanceof Host ? ((Host) activity).getProcessPayResultReceiverWrapperTarget() : null;
        return receiver != null ? receiver : new SimplePayResultReceiver();
    }

    public static void requestWeixinShare(Activity activity, ImageTextShareWeixinParams params) {
        shareReceiver(activity).onWeixinShareFail();
    }

    public static void requestWeixinShare(Activity activity, ImageShareWeixinParams params) {
        shareReceiver(activity).onWeixinShareFail();
    }

    public static void requestWeixinTimelineShare(Activity activity, ImageTextShareWeixinTimelineParams params) {
        shareReceiver(activity).onWeixinTimelineShareFail();
    }

    public static void requestWeixinTimelineShare(Activity activity, ImageShareWeixinTimelineParams params) {
        shareReceiver(activity).onWeixinTimelineShareFail();
    }

    public static void requestWeixinMiniprogrameShare(Activity activity, ImageTextShareWeixinMiniprogrameParams params) {
        shareReceiver(activity).onWeixinMiniprogrameShareFail();
    }

    public static void requestQQShare(Activity activity, ImageTextShareQQParams params) {
        shareReceiver(activity).onQQShareFail();
    }

    public static void requestQQShare(Activity activity, ImageShareQQParams params) {
        shareReceiver(activity).onQQShareFail();
    }

    public static void requestQzoneShare(Activity activity, ImageTextShareQzoneParams params) {
        shareReceiver(activity).onQzoneShareFail();
    }

    public static void requestWeiboShare(Activity activity, ImageTextShareWeiboParams params) {
        shareReceiver(activity).onWeiboShareFail();
    }

    public static void requestWeixinAuth(Activity activity) {
        authReceiver(activity).onWeixinAuthFail();
    }

    public static void requestQQAuth(Activity activity) {
        authReceiver(activity).onQQAuthFail();
    }

    public static void requestWeiboAuth(Activity activity) {
        authReceiver(activity).onWeiboAuthFail();
    }

    public static void requestWeixinPay(Activity activity, PayWeixinParams params) {
        payReceiver(activity).onWeixinPayFail();
    }

    public interface AuthResultReceiver {

        void onWeixinAuthSuccess(@NonNull WeixinAuthInfo info);

        void onWeixinAuthFail();

        void onWeixinAuthCancel();

        void onQQAuthSuccess(@NonNull QQAuthInfo info);

        void onQQAuthFail();

        void onQQAuthCancel();

        void onWeiboAuthSuccess(@NonNull WeiboAuthInfo info);

        void onWeiboAuthFail();

        void onWeiboAuthCancel();
    }

    public static class SimpleAuthResultReceiver implements AuthResultReceiver {

        @Override
        public void onWeixinAuthSuccess(@NonNull WeixinAuthInfo info) {
        }

        @Override
        public void onWeixinAuthFail() {
        }

        @Override
        public void onWeixinAuthCancel() {
        }

        @Override
        public void onQQAuthSuccess(@NonNull QQAuthInfo info) {
        }

        @Override
        public void onQQAuthFail() {
        }

        @Override
        public void onQQAuthCancel() {
        }

        @Override
        public void onWeiboAuthSuccess(@NonNull WeiboAuthInfo info) {
        }

        @Override
        public void onWeiboAuthFail() {
        }

        @Override
        public void onWeiboAuthCancel() {
        }
    }

    public interface ShareResultReceiver {

        void onWeixinShareSuccess();

        void onWeixinShareFail();

        void onWeixinShareCancel();

        void onWeixinTimelineShareSuccess();

        void onWeixinTimelineShareFail();

        void onWeixinTimelineShareCancel();

        void onWeixinMiniprogrameShareSuccess();

        void onWeixinMiniprogrameShareFail();

        void onWeixinMiniprogrameShareCancel();

        void onQQShareSuccess();

        void onQQShareFail();

        void onQQShareCancel();

        void onQzoneShareSuccess();

        void onQzoneShareFail();

        void onQzoneShareCancel();

        void onWeiboShareSuccess();

        void onWeiboShareFail();

        void onWeiboShareCancel();
    }

    public static class SimpleShareResultReceiver implements ShareResultReceiver {

        @Override
        public void onWeixinShareSuccess() {
        }

        @Override
        public void onWeixinShareFail() {
        }

        @Override
        public void onWeixinShareCancel() {
        }

        @Override
        public void onWeixinTimelineShareSuccess() {
        }

        @Override
        public void onWeixinTimelineShareFail() {
        }

        @Override
        public void onWeixinTimelineShareCancel() {
        }

        @Override
        public void onWeixinMiniprogrameShareSuccess() {
        }

        @Override
        public void onWeixinMiniprogrameShareFail() {
        }

        @Override
        public void onWeixinMiniprogrameShareCancel() {
        }

        @Override
        public void onQQShareSuccess() {
        }

        @Override
        public void onQQShareFail() {
        }

        @Override
        public void onQQShareCancel() {
        }

        @Override
        public void onQzoneShareSuccess() {
        }

        @Override
        public void onQzoneShareFail() {
        }

        @Override
        public void onQzoneShareCancel() {
        }

        @Override
        public void onWeiboShareSuccess() {
        }

        @Override
        public void onWeiboShareFail() {
        }

        @Override
        public void onWeiboShareCancel() {
        }
    }

    public interface PayResultReceiver {

        void onWeixinPaySucess();

        void onWeixinPayFail();

        void onWeixinPayCancel();
    }

    public static class SimplePayResultReceiver implements PayResultReceiver {

        @Override
        public void onWeixinPaySucess() {
        }

        @Override
        public void onWeixinPayFail() {
        }

        @Override
        public void onWeixinPayCancel() {
        }
    }
}
