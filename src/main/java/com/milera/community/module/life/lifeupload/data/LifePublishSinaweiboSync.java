/*
 * Shares a finished life upload to Weibo in the background. sync skips empty tokens and posts an
 * UploadTask to the thread pool. The task builds share text from the item, downloads the cover and
 * re-encodes it as JPEG, then posts a multipart form with the token, the URI-encoded status text
 * and the image. Every failure in the task is caught and printed, so the caller hears nothing
 * back.
 */
package com.milera.community.module.life.lifeupload.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.milera.community.data.api.entity.trusted.TrustedLifeUploadItem;
import com.milera.community.module.ext.share.ZcoolShareContentHelper;
import com.milera.inkstone.manager.OkHttpManager;
import com.milera.androidxx.lang.ThreadPool;

import java.io.ByteArrayOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import timber.log.Timber;

/**
 * 同步到新浪微博
 */
public class LifePublishSinaweiboSync {

    /**
     * @param uploadResult 上传的结果
     * @param sinaToken    新浪token
     */
    public static void sync(TrustedLifeUploadItem uploadResult, String sinaToken) {
        // TextUtils.isEmpty is true for both null and zero-length tokens, so no task is queued for
        // either.
        if (TextUtils.isEmpty(sinaToken)) {
            Timber.d("sync ignore, sina token is empty");
            return;
        }
        ThreadPool.getInstance().post(new UploadTask(uploadResult, sinaToken));
    }

    private static class UploadTask implements Runnable {
        private final TrustedLifeUploadItem mUploadLifeResult;
        private final String                mSinaToken;

        private UploadTask(TrustedLifeUploadItem uploadResult, String sinaToken) {
            mUploadLifeResult = uploadResult;
            mSinaToken = sinaToken;
        }

        @Override
        public void run() {
            try {
                // Of this helper, only weiboContent is used below, as the status text.
                ZcoolShareContentHelper helper = ZcoolShareContentHelper
                        .createLifeShare(mUploadLifeResult.name,
                                mUploadLifeResult.cover,
                                mUploadLifeResult.desc,
                                mUploadLifeResult.url);
                byte[] coverBytes = downloadCoverFile(mUploadLifeResult.cover);
                // A null or zero-length cover aborts the share through this throw, which the catch
                // below prints and swallows.
                if (coverBytes == null || coverBytes.length <= 0) {
                    throw new IllegalAccessError(" download cover fail");
                }
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("access_token", mSinaToken)
                        .addFormDataPart("status", Uri.encode(helper
                                .weiboContent))
                        .addFormDataPart("pic", "cover.jpg", RequestBody.create(
                                MediaType.parse("image/jpeg"),
                                coverBytes))
                        .build();
                Request request = new Request.Builder()
                        .url("https://api.weibo.com/2/statuses/share.json")
                        .post(requestBody)
                        .build();
                OkHttpClient httpClient = OkHttpManager.getInstance()
                        .getDefaultOkHttpClient();
                okhttp3.Response response = httpClient.newCall(request)
                        .execute();
                Timber.d("response<<%s", response);
                // Closes the response to release its connection. The body is never read, and the
                // outcome is only logged.
                response.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs synchronously on the worker thread. It fetches the cover, decodes it to a Bitmap
         * and re-encodes it at JPEG quality 100, returning null when compress reports failure.
         */
        private byte[] downloadCoverFile(String coverUrl) throws Exception {
            Timber.d("download cover file url:%s", coverUrl);
            okhttp3.Request request =
                    new okhttp3.Request.Builder()
                    .url(coverUrl)
                    .get().build();
            byte[] coverBytes = OkHttpManager.getInstance()
                    .getDefaultOkHttpClient()
                    .newCall(request).execute().body()
                    .bytes();
            Bitmap coverBitmap = BitmapFactory.decodeByteArray(coverBytes, 0,
                    coverBytes.length);
            // The downloaded length only presizes the buffer; the stream grows if the JPEG turns
            // out larger.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(coverBytes.length);
            if (coverBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos)) {
                byte[] result = baos.toByteArray();
                return result;
            }
            return null;
        }
    }
}
