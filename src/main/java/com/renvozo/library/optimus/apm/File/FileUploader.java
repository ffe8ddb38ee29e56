/*
 * Uploads a list of ApmFile entries concurrently through a PuffClient and blocks the calling
 * thread until every file has succeeded, failed or been cancelled. startUpload enqueues one call
 * per file, or uses a cached result when the file allows it, and counts each outcome down on a
 * CountDownLatch sized to the file count. Successful responses are tagged with the path and a
 * cache flag and gathered into resultList, while failures are appended to the caller's
 * noFatalList. cancel may run on another thread: it cancels calls registered with FileUploadHelper
 * and drains the latch so the waiting startUpload returns early.
 */
package com.renvozo.library.optimus.apm.File;

import android.text.TextUtils;

import puff.impl.PuffClient;
import puff.upload.PuffCall;
import app.puff.cache.PuffStatics;

import com.renvozo.library.optimus.apm.ApmCall;
import com.renvozo.library.optimus.apm.ApmContext;
import com.renvozo.library.optimus.apm.FileUploadHelper;
import com.renvozo.library.optimus.apm.UploadException;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffFileType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploader implements ApmCall {
    /**
     * Both types are built on the LOG type name and differ only in their second argument, "log"
     * versus "zip".
     */
    private static final PuffFileType PUFF_FILE_TYPE_LOG = new PuffFileType(ApmFile.LOG, "log");
    private static final PuffFileType PUFF_FILE_TYPE_ZIP = new PuffFileType(ApmFile.LOG, "zip");

    /**
     * Keys added to each result: the absolute file path, and 0 for a cached result or 1 for a
     * fresh upload.
     */
    private static final String FILE_PATH = "fpath";
    private static final String ORG_COLLECT = "org_collect";

    private final String uploadKey;
    private List<ApmFile> apmFiles;
    /**
     * volatile so that a cancel on one thread is seen by the startUpload loop on another.
     */
    private volatile boolean isCanceled = false;
    /**
     * Created on the first success, so startUpload returns null when nothing succeeded.
     */
    private ArrayList<JSONObject> resultList;
    /**
     * Created by startUpload with one count per file and read by cancel from another thread, hence
     * volatile.
     */
    private volatile CountDownLatch mCountDownLatch;
    private boolean mOnlyUploadInWifi;


    public FileUploader(List<ApmFile> apmFiles, String uploadKey) {
        this.apmFiles = apmFiles;
        this.uploadKey = uploadKey;
    }

    /**
     * For one files upload result
     */
    private synchronized void onFileUploadSuccess(String path, JSONObject response, boolean isOnlyUploadInWifi, boolean loadFromCache) {
        // Used for both cache hits and network successes, so each file counts the latch down once.
        // It is synchronized because callbacks from several files share resultList. A network
        // response gets fpath set to the path and org_collect set to 1.
        FileUploadHelper.onUploadComplete(isOnlyUploadInWifi, path, uploadKey);
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        try {
            response.put(FILE_PATH, path);
            response.put(ORG_COLLECT, loadFromCache ? 0 : 1);
            resultList.add(response);
        } catch (JSONException e) {
            ApmLogger.e("onFileUploadSuccess error.", e);
        }
        mCountDownLatch.countDown();
    }

    @Override
    public void cancel() {
        // Runs once, and only when there is a file list; later calls do nothing.
        if (!isCanceled && apmFiles != null) {
            isCanceled = true;
            for (ApmFile uploadFile : apmFiles) {
                if (uploadFile != null && uploadFile.getFile() != null) {
                    // The lookup uses the same path and upload key that startUpload passed to
                    // onUploadStart. It may return null, which is checked below.
                    Puff.Cancelable cancelableResult = FileUploadHelper.onUploadCancel(uploadFile.getFile().getAbsolutePath(), uploadKey);
                    if (cancelableResult != null) {
                        cancelableResult.cancel();
                    }
                }
            }
            // The volatile field is read into a local before the loop. Counting down to zero
            // releases the await in startUpload, which then returns the results gathered so far;
            // with three files and one finished, two countDown calls run.
            CountDownLatch countDownLatch = mCountDownLatch;
            while (countDownLatch != null && countDownLatch.getCount() > 0) {
                countDownLatch.countDown();
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("fileUploader cancel !");
            }
        }
    }

    @Override
    public boolean isCanceled() {
        return isCanceled;
    }

    /**
     * Returns null when the upload key is empty or there are no files. Returns early without
     * waiting when the uploader is cancelled or FileUploadHelper disallows uploading under the
     * wifi setting. Otherwise it blocks until the latch reaches zero.
     */
    public ArrayList<JSONObject> startUpload(final PuffClient client, ApmContext context, UploadResultCache resultCache, boolean onlyUploadInWifi, final List<UploadException> noFatalList) {
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("apm startUpload start " + (apmFiles == null ? 0 : apmFiles.size()));
        }
        if (TextUtils.isEmpty(uploadKey)) {
            ApmLogger.e("null upload key!");
            return null;
        }
        if (apmFiles == null || apmFiles.size() == 0) {
            return null;
        }

        this.mOnlyUploadInWifi = onlyUploadInWifi;
        // Counts include files later served from the cache, since onFileUploadSuccess counts those
        // down too.
        this.mCountDownLatch = new CountDownLatch(apmFiles.size());
        for (int i = 0; i < apmFiles.size(); i++) {
            // This return skips the await, so calls already enqueued are not waited for.
            if (isCanceled || !FileUploadHelper.canUploadFile(onlyUploadInWifi)) {
                return resultList;
            }
            final ApmFile apmFile = apmFiles.get(i);
            final String path = apmFile.getFile().getAbsolutePath();
            final String uploadId = apmFile.getUploadId();
            final boolean isAllowLoadFromCache = apmFile.isAllowLoadFromCache();
            // A non-empty stored result that parses as JSON is reported as a success with
            // org_collect 0 and no network call. An unparsable entry falls through to a normal
            // upload.
            if (isAllowLoadFromCache) {
                String result = resultCache.get(path);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("loadFromCache : path=" + path + ",result=" + result);
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject fileResult = new JSONObject(result);
                        onFileUploadSuccess(path, fileResult, onlyUploadInWifi, true);
                        continue;
                    } catch (JSONException e) {
                        if(ApmLogger.isLogOpen()) {
                            ApmLogger.e("loadFromCache : path=" + path + ",result=" + result);
                        }
                    }
                }
            }
            final String type = apmFile.getType();

            PuffFileType puffFileType;
            // The type must be non-null, because a switch on a null String throws
            // NullPointerException.
            switch (type) {
                case ApmFile.ZIP:
                    puffFileType = PUFF_FILE_TYPE_ZIP;
                    break;
                case ApmFile.PICTURE:
                    puffFileType = PuffFileType.PHOTO;
                    break;
                case ApmFile.VIDEO:
                    puffFileType = PuffFileType.VIDEO;
                    break;
                case ApmFile.LOG:
                default:
                    puffFileType = PUFF_FILE_TYPE_LOG;
            }
            final PuffBean puffBean;
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("enter puff: puffFileType=" +puffFileType+ ",extra token url=" + apmFile.getExtraTokenUrl());
            }
            // The request combines the upload key, path, mapped type, the context's uid and access
            // token, and the file's extra token URL.
            puffBean = client.newUploadBeanWithTokenUrl(uploadKey, path, puffFileType, context.getUid(), context.getAccessToken(), apmFile.getExtraTokenUrl());
            PuffCall puffCall = (PuffCall) client.newCall(puffBean);
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("onUploadStart ");
            }
            // Registers the call under the path and upload key, the same pair that cancel later
            // passes to onUploadCancel.
            FileUploadHelper.onUploadStart(onlyUploadInWifi, path, uploadKey, puffCall);
            // Callbacks run asynchronously, and each outcome counts the latch down once: a success
            // through onFileUploadSuccess, a failure in the else branch.
            puffCall.enqueue(new Puff.Listener() {
                @Override
                public void onProgress(final String id, final long uploadedSize, final double percent) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("pull Callback onProgress key=" + id + ", uploadedSize=" + uploadedSize + " progress=" + percent);
                    }
                }

                @Override
                public void quicReportOnFailOver(PuffStatics statics) {
                }

                @Override
                public void onUploadRetryWhenFailed(int i) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("puff onRetry retryTimes=" + i);
                    }
                }

                @Override
                public void onStarted(final PuffBean puffBean) {
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("pull Callback onStart info=" + puffBean.toString());
                    }
                }

                @Override
                public void onComplete(final Puff.Response2 response, final PuffStatics statics) {
                    // A fresh result is saved to the cache only for files that allow cache reuse,
                    // keyed by absolute path.
                    if (response != null && response.isSuccessful()) {
                        JSONObject result = response.response;
                        onFileUploadSuccess(path, result, onlyUploadInWifi, false);
                        if (isAllowLoadFromCache) {
                            resultCache.save(path, result.toString());
                        }
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("mtUploadCallback onSuccess response=" + response + " statics=" + statics);
                        }
                    } else {
                        // Locks the uploader because noFatalList is shared by the callbacks of all
                        // files. With a null response, status 0, an empty message and an empty
                        // request id are recorded.
                        synchronized (FileUploader.this) {
                            if (response != null && response.error != null) {
                                noFatalList.add(new UploadException(uploadId, response.statusCode, response.error.toString(), type, path, response.requestId, statics));
                            } else {
                                noFatalList.add(new UploadException(uploadId, response != null ? response.statusCode : 0, "", type, path, response != null ? response.requestId : "", statics));
                            }
                        }
                        // Reports completion and counts down as a success does, so failed files do
                        // not block the await.
                        FileUploadHelper.onUploadComplete(onlyUploadInWifi, path, uploadKey);
                        mCountDownLatch.countDown();
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("mtUploadCallback onFail id=" + uploadId + " response=" + response + " statics=" +statics);
                        }
                    }
                }
            });
            if(ApmLogger.isLogOpen()) {
                ApmLogger.d("onUploadStart end");
            }
        }
        try {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("mCountDownLatch.wait");
            }
            // Returns once every file has succeeded or failed, or once cancel drains the latch.
            mCountDownLatch.await();
        } catch (InterruptedException e) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.e("mCountDownLatch.wait error.", e);
            }
            // Restores the interrupt flag so callers can see the interruption, and the partial
            // list is still returned.
            Thread.currentThread().interrupt();
        }
        return resultList;
    }
}
