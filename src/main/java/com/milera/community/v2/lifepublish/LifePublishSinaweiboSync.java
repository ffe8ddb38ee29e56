/*
 * Shares a published life entry to Sina Weibo in the background. sync checks the token and posts
 * an UploadTask to the thread pool. The task builds the status text through the share helper,
 * downloads the cover, re-encodes it as JPEG, and posts both as a multipart upload with the token.
 * Failures are caught inside the task and only printed, so the caller gets neither a result nor an
 * error.
 */
package com.milera.community.v2.lifepublish;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.HttpManager;
import com.milera.androidxx.lang.ThreadPool;
import com.milera.community.ui2.api.entity.UploadLifeResult;
import com.milera.thirdplatform.ui.ZcoolShareHelper;

import java.io.ByteArrayOutputStream;

/**
 * 人生指南数据同步到新浪微博
 */
public class LifePublishSinaweiboSync {

    private static final String TAG = "LifePublishSinaweiboSync";

    /**
     * A null or empty token skips the share with only a log line; otherwise the network work runs
     * off the calling thread.
     */
    public static void sync(UploadLifeResult uploadLifeResult, String sinaToken) {
        if (TextUtils.isEmpty(sinaToken)) {
            AxxLog.d(TAG + " sync ignore, sina token is empty");
        } else {
            ThreadPool.getInstance().post(new UploadTask(uploadLifeResult, sinaToken));
        }
    }

    private static class UploadTask implements Runnable {

        private static final String TAG = LifePublishSinaweiboSync.TAG + " UploadTask";

        private final UploadLifeResult mUploadLifeResult;
        private final String mSinaToken;

        private UploadTask(UploadLifeResult uploadLifeResult, String sinaToken) {
            mUploadLifeResult = uploadLifeResult;
            mSinaToken = sinaToken;
        }

        @Override
        public void run() {
            try {
                // The helper is built from the result's name, cover, description and url; only its
                // weiboContent is sent below.
                ZcoolShareHelper zcoolShareHelper = ZcoolShareHelper.createLifeShare(mUploadLifeResult.name, mUploadLifeResult.cover, mUploadLifeResult.desc, mUploadLifeResult.url);

                byte[] coverFile = downloadCoverFile(mUploadLifeResult.cover);
                // A missing or empty cover aborts the whole share through the catch below, so
                // nothing is posted without an image.
                if (coverFile == null || coverFile.length <= 0) {
                    throw new IllegalAccessError(" download cover fail");
                }

                // The form fields are the token, the status text, and the cover as a JPEG file
                // part named cover.jpg.
                RequestBody requestBody = new MultipartBuilder()
                        .type(MultipartBuilder.FORM)
                        .addFormDataPart("access_token", mSinaToken)
                        .addFormDataPart("status", zcoolShareHelper.weiboContent)
                        .addFormDataPart("pic", "cover.jpg", RequestBody.create(MediaType.parse("image/jpeg"), coverFile))
                        .build();

                OkHttpClient okHttpClient = HttpManager.getInstance().getOkHttpClient();

                Request httpRequest = new Request.Builder()
                        .url("https://upload.api.weibo.com/2/statuses/upload.json")
                        .post(requestBody)
                        .build();

                Response response = okHttpClient.newCall(httpRequest).execute();
                //FIXME 没有解析response
                AxxLog.d(TAG + " response<<" + response);
                // Closing the body releases the connection back to the shared client; the response
                // itself is only logged.
                response.body().close();

            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        }

        /**
         * Fetches the image with the shared client and re-encodes it through a Bitmap as JPEG at
         * quality 100, so the upload is JPEG whatever the source format; it returns null if
         * compression reports failure.
         */
        private byte[] downloadCoverFile(String url) throws Exception {
            AxxLog.d(TAG + " download cover file url:" + url);

            OkHttpClient okHttpClient = HttpManager.getInstance().getOkHttpClient();
            Request httpRequest = new Request.Builder().url(url).get().build();

            Response response = okHttpClient.newCall(httpRequest).execute();
            byte[] bytes = response.body().bytes();

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length);
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                return baos.toByteArray();
            } else {
                return null;
            }
        }

    }

}
