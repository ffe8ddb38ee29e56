package com.milera.inkstone.ext.share.process;

import androidx.annotation.NonNull;

import com.milera.inkstone.ext.share.process.entity.QQAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeiboAuthInfo;
import com.milera.inkstone.ext.share.process.entity.WeixinAuthInfo;

/**
 * Sign-in, share and pay through the third-party apps: the receivers that get their results.
 */
public class ProcessShareHelper {

    private ProcessShareHelper() {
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
