/*
 * Implements the upload pipeline. Each upload becomes an ApmRunnable that runs on the caller's
 * thread or through ThreadUtils. It compresses and sends any attached files through FileUploader,
 * passes the payload through DataSecurity, and sends the result with ApmHttpCall. When caching is
 * enabled, failed sends are written to DataCache, and insert() writes new data straight there.
 * activeCached() later replays cached entries as CacheRunnable tasks, throttled by
 * mUploadingCount, sLastUploadTime and the per-entry retry counts in sCacheUploadCount. Each
 * runnable checks its ApmRealCall for cancellation between steps.
 */
package com.renvozo.library.optimus.apm;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.File.ApmFile;
import com.renvozo.library.optimus.apm.File.FileUploader;
import com.renvozo.library.optimus.apm.cache.DataCache;
import com.renvozo.library.optimus.apm.dp.DataSecurity;
import com.renvozo.library.optimus.apm.http.DefaultApmHttpClient;
import com.renvozo.library.optimus.apm.http.MPuffHolder;
import com.renvozo.library.optimus.apm.utils.ApmLogger;
import com.renvozo.library.optimus.apm.utils.CompressUtil;
import com.renvozo.library.optimus.apm.utils.NetworkUtils;
import com.renvozo.library.optimus.apm.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ApmImpl extends Apm {

    //7天
    private static final long UPLOAD_REMOVE_THRESHOLD = 1000L * 3600 * 24 * 7;
    //12小时
    private static final long UPLOAD_THREE_TIMES_THRESHOLD = 1000L * 3600 * 12;

    //测试模式下的时间
    private static final long UPLOAD_THREE_TIMES_THRESHOLD_TEST = 1000L * 60;
    /**
     * Test-mode age limit is two minutes (120000 ms) instead of seven days;
     * CacheRunnable.preApmUploadInterrupt picks between them using the isTest flag captured by
     * activeCached.
     */
    private static final long UPLOAD_REMOVE_THRESHOLD_TEST = 1000L * 60 * 2;

    /**
     * Retry limit for a cached entry younger than the twelve-hour (or one-minute test) threshold:
     * the count goes 1, then 2, and the third failed replay removes the entry.
     */
    private static final int UPLOAD_FIRST_REMOVE_LIMIT = 3;
    /**
     * Retry limit for older entries: the first failure records 1, and the second failure (1 + 1 >=
     * 2) removes the entry.
     */
    private static final int UPLOAD_SECOND_REMOVE_LIMIT = 2;

    /**
     * Failed-replay counts keyed by the DataCache entry id. The map is static, so every ApmImpl
     * instance shares it, and it lives only in memory, so counts restart with the process.
     * ArrayMap is not thread-safe, which is why it is touched only inside the ApmImpl.class lock.
     */
    private static final Map<Long, Integer> sCacheUploadCount = new ArrayMap<>(16);

    /**
     * Built once in the constructor from the config's app key, RSA key, encrypt version and
     * password; used for fresh uploads and for data stored by insert().
     */
    private final DataSecurity mDataSecurity;

    /**
     * Number of tasks in the current cache-replay batch; activeCached sets it to the batch size,
     * passes it to each task's CountDownApmStateListener, and starts no new batch while it is
     * above zero.
     */
    private AtomicInteger mUploadingCount = new AtomicInteger(0);


    /**
     * Static time of the latest afterUpload call across all instances; checkAndActiveCached
     * compares against it to decide whether a replay is due.
     */
    private static long sLastUploadTime;

    /**
     * Resolves the Application, fills in a default config when the builder has none, and falls
     * back to DefaultApmHttpClient when no proxy client was given.
     */
    public ApmImpl(Context context, @NonNull Builder builder) {
        // The cast requires getApplicationContext() to return an Application; anything else throws
        // ClassCastException here.
        Application c = (Application) context.getApplicationContext();
        if (builder.mConfig == null) {
            // The default is written back into the builder so that ApmContext, built from the same
            // builder below, sees a non-null config.
            builder.mConfig = ApmConfig.createDefaultConfig(c);
        }
        mApmProxyClient = builder.mApmProxyClient != null ? builder.mApmProxyClient : new DefaultApmHttpClient();
        mApmContext = new ApmContext(c, builder);
        mDataSecurity = new DataSecurity(
                builder.mConfig.getAppKey(),
                builder.mConfig.getRsaKey(),
                (short) builder.mConfig.getEncryptVersion(),
                builder.mConfig.getPassword()
        );
        setOnlyUploadFileInWifi(c, mOnlyUploadFileInWifi);
        setUploadWithoutFile(mUploadWithoutFile);
        if (ApmLogger.isLogOpen()) {
            ApmLogger.d("ApmImpl init() call and akey=" + builder.mConfig.getAppKey());
        }
    }

    /**
     * Runs after every insert and does nothing while the network is unavailable. It replays the
     * cache once more than 10 seconds have passed since the last upload, or sooner when at least
     * 10 entries are waiting. For example, with the last upload 4 s ago, 12 cached entries trigger
     * a replay but 3 entries wait.
     */
    private void checkAndActiveCached() {
        if (!NetworkUtils.isNetworkEnable(getContext())) {
            return;
        }
        long curTimeMillis = System.currentTimeMillis();
        if ((curTimeMillis - sLastUploadTime) > 10 * 1000) {
            activeCached();
            return;
        }
        if (DataCache.get().getCachesDataCount() >= 10) {
            activeCached();
        }
    }

    /**
     * Synchronized so that two callers cannot both see a zero count and start overlapping batches.
     * It reads every cached entry and submits one CacheRunnable per entry, each with its own
     * ApmRealCall.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public synchronized void activeCached() {
        // While a batch is still running, the whole call is skipped; pending entries are picked up
        // by a later call.
        if (mUploadingCount.get() > 0) {
            ApmLogger.d("activeCached upload retry waiting..");
            return;
        }
        List<DataCache.CacheBean> caches = DataCache.get().readCaches();
        // One timestamp for the whole batch, so every entry's age is measured from the same
        // instant.
        final long curTimeMillis = System.currentTimeMillis();
        final boolean _isTest = getApmContext().isTest();
        if (caches != null && caches.size() > 0) {
            ApmLogger.d(String.format("cache upload size = %d", caches.size()));
            // Set before any task is submitted, since tasks may start running on other threads at
            // once.
            mUploadingCount.set(caches.size());
            for (DataCache.CacheBean cacheBean : caches) {
                ThreadUtils.execute(new CacheRunnable(new ApmRealCall(), cacheBean, _isTest, curTimeMillis, new CountDownApmStateListener(mUploadingCount, cacheBean.tag)));
            }
        }

    }

    /**
     * Falls back to an empty string when there is no context; FileUploader receives this key.
     */
    public String getUploadKey() {
        if (mApmContext != null) {
            return mApmContext.getUploadKey();
        }
        return "";
    }

    /**
     * Stores data for later sending instead of uploading it now. A null array becomes empty, and
     * inputs larger than 2097024 bytes are logged and dropped. Processing and the cache write
     * happen on a background thread.
     */
    @Override
    public void insert(String logType, byte[] data) {
        if (data == null) {
            data = "".getBytes();
        }
        final int inputSize = data.length;
        if (inputSize > 2097024) {
            ApmLogger.e("input size too long = " + inputSize);
            return;
        }

        ThreadUtils.execute(new InsertCacheRunnable(logType, data));
    }

    /**
     * Runs PreUploadRunnable on the caller's thread and returns its response; a null request
     * yields the emptyRequest error without touching the listener.
     */
    @Override
    public ApmResponse preUpload(ApmRequest request, ApmStateListener listener) {
        if (request == null) {
            return ErrorResponseFactory.emptyRequest();
        }
        PreUploadRunnable preUploadRunnable = new PreUploadRunnable(this, request.mCall, request.getFiles(), listener);
        preUploadRunnable.run();
        return preUploadRunnable.getResponse();
    }

    /**
     * Uses the request's own call, so request.cancel() reaches this upload. It runs in the
     * background only when the request is async. A null request returns silently with no listener
     * callback.
     */
    @Override
    public void upload(ApmRequest request, ApmStateListener listener) {
        if (request == null) {
            return;
        }
        byte[] data = request.getData();
        if (data == null) {
            data = "".getBytes();
        }

        ApmRunnable runnable = new ApmRunnable(request.mCall, request.getLogType(), data, request.getFiles(), listener);

        if (request.isAsync()) {
            ThreadUtils.execute(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Creates a fresh ApmRealCall the caller never sees, so this upload cannot be canceled from
     * outside; it always runs in the background.
     */
    @Override
    public void uploadAsync(String logType, byte[] data, List<ApmFile> files, ApmStateListener listener) {
        if (data == null) {
            data = "".getBytes();
        }
        ApmRealCall call = new ApmRealCall();
        ApmRunnable runnable = new ApmRunnable(call, logType, data, files, listener);
        ThreadUtils.execute(runnable);
    }

    @Override
    public
    @NonNull
    ApmResponse uploadSync(@NonNull ApmRequest request) {
        return uploadSync(request, null);
    }

    /**
     * Runs on the caller's thread, blocking through compression, file upload and the HTTP send,
     * and returns whatever the runnable stored in mResponse.
     */
    @NonNull
    @Override
    public ApmResponse uploadSync(@NonNull ApmRequest request, ApmStateListener listener) {
        if (request == null) {
            return ErrorResponseFactory.emptyRequest();
        }
        byte[] data = request.getData();
        if (data == null) {
            data = "".getBytes();
        }

        ApmRunnable runnable = new ApmRunnable(request.mCall, request.getLogType(), data, request.getFiles(), listener);

        runnable.run();

        return runnable.mResponse;
    }

    /**
     * Same blocking path as the request variant, but with a new internal call that the caller
     * cannot cancel.
     */
    @Override
    public ApmResponse uploadSync(String logType, byte[] data, List<ApmFile> files, ApmStateListener listener) {
        if (data == null) {
            data = "".getBytes();
        }
        ApmRealCall call = new ApmRealCall();
        ApmRunnable runnable = new ApmRunnable(call, logType, data, files, listener);
        runnable.run();
        return runnable.mResponse;
    }


    /**
     * One upload attempt: checks, optional file compression and upload, then the data send. Early
     * exits report onComplete(false, ...) to the listener when there is one.
     */
    public class ApmRunnable implements Runnable {
        private String logType;
        private byte[] data;
        private List<ApmFile> files;
        private ApmStateListener apmStateListener;
        /**
         * Read directly by uploadSync after run() returns; holds whatever the last step of doRun
         * assigned.
         */
        private ApmResponse mResponse;
        private DataCache dataCache;
        /**
         * Makes a second afterUpload on the same runnable return a canceled response instead of
         * sending again.
         */
        private boolean isUploadComplete = false;
        private ApmRealCall call;


        public ApmRunnable(ApmRealCall call, String logType, byte[] data, List<ApmFile> files, ApmStateListener listener) {
            this.call = call;
            this.logType = logType;
            this.data = data;
            this.files = files;
            dataCache = DataCache.get();
            this.apmStateListener = listener;
        }

        /**
         * Passes the raw data, log type, current time and file results through
         * DataSecurity.process; CacheRunnable overrides this to send its stored bytes unchanged.
         */
        public byte[] getProcessedData(ArrayList<JSONObject> uploadResult) {
            return mDataSecurity.process(mApmContext, System.currentTimeMillis(), logType, data, uploadResult);
        }


        /**
         * Prefixes the thread name with "apm_" while working and restores it in finally, so pooled
         * threads keep their names. Any Throwable from doRun is logged and not rethrown.
         */
        @Override
        public void run() {
            final String name = Thread.currentThread().getName();
            try {
                Thread.currentThread().setName("apm_" + name);
                doRun();
            } catch (Throwable e) {
                ApmLogger.e("doRun", e);
            } finally {
                Thread.currentThread().setName(name);
            }
        }

        public void doRun() {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm start. " + Integer.toHexString(hashCode()));
            }

            // Checked before onStart, so an interrupted task never calls onStart, reports a null
            // response, and leaves mResponse unset.
            if (preApmUploadInterrupt()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm is interrupted! " + Integer.toHexString(hashCode()));
                }
                if (this.apmStateListener != null) {
                    this.apmStateListener.onComplete(false, null);
                }
                return;
            }

            if (this.apmStateListener != null) {
                this.apmStateListener.onStart();
            }

            if (call.isCanceled()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm canceled. 0");
                }
                mResponse = ErrorResponseFactory.callCanceled();
                if (this.apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            // GDPR mode blocks the upload even when the call is not canceled.
            if (mApmContext.isGDPR()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm isGDPR. canceled. 1");
                }
                mResponse = ErrorResponseFactory.callCanceledByGDPR();
                if (this.apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            // The strategy filter, keyed by log type, can drop the upload before any file work
            // starts.
            if (ApmFilterStrategy.checkStrategyFilter(mApmContext, logType)) {
                mResponse = ErrorResponseFactory.callCanceledByStrategy();
                if (this.apmStateListener != null) {
                    apmStateListener.onComplete(false, mResponse);
                }
                return;
            }

            if (files != null && files.size() != 0) {
                //压缩文件
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file compress start... filesize=" + files.size());
                }
                List<File> compressList = CompressUtil.compressApmFileIfNeeded(files, false, call);
                // When canceled during compression, the compressed files are deleted here, since
                // the cleanup further down is never reached.
                if (call.isCanceled()) {
                    mResponse = ErrorResponseFactory.callCanceled();
                    if (compressList != null) {
                        for (File file : compressList) {
                            file.delete();
                        }
                    }
                    if (this.apmStateListener != null) {
                        this.apmStateListener.onComplete(false, mResponse);
                    }
                    return;
                }
                if (this.apmStateListener != null) {
                    this.apmStateListener.onPreUploadFile(files);
                }
                ArrayList<JSONObject> fileUploadResult = null;
                // Registering the uploader with callStart makes cancel() on the call forward to it
                // while files are uploading.
                FileUploader fileUploader = new FileUploader(files, getUploadKey());
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file mid 01...");
                }
                call.callStart(fileUploader);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm file mid 02...");
                }
                // When the call is already canceled at this point, neither the file upload nor
                // afterUpload runs; only the compressed-file cleanup below happens.
                if (!call.isCanceled()) {
                    ApmContext context = getApmContext();
                    // Receives the call's exception list, the inherited result cache and the
                    // Wi-Fi-only flag; the returned list has one JSON object per file result.
                    fileUploadResult = fileUploader.startUpload(MPuffHolder.INSTANCE.getMPuff(getContext(),
                            context.isTest()),
                            context,
                            mUploadResultCache,
                            mOnlyUploadFileInWifi,
                            call.getExceptionsList());
                    // Clears the registered uploader so a later cancel no longer forwards to it.
                    call.callFinish();

                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm file mid 03...");
                    }

                    mResponse = afterUpload(fileUploadResult, call);
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm file mid 04...");
                    }
                }

                // Compressed copies are deleted whether or not the upload ran.
                if (compressList != null) {
                    for (int i = 0; i < compressList.size(); i++) {
                        File file = compressList.get(i);
                        file.delete();
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("apm file delete " + file.getPath());
                        }
                    }
                }

            } else {
                // Without files, the attempt goes straight to sending the data, with null file
                // results.
                mResponse = afterUpload(null, call);
            }
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm run() end. " + Integer.toHexString(hashCode()));
            }
        }

        /**
         * Returns a canceled response if the attempt already completed or was canceled. Otherwise
         * it reports file counts and refuses to send when no file result exists and
         * mUploadWithoutFile is false. Only after those checks does it process the data, send it
         * via ApmHttpCall, and hand the response to handleHttpResponse.
         */
        public ApmResponse afterUpload(ArrayList<JSONObject> uploadResult, ApmRealCall call) {
            // Stamped before any check, so even canceled or refused attempts push back the
            // 10-second replay window in checkAndActiveCached.
            sLastUploadTime = System.currentTimeMillis();
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm afterUpload start...");
            }

            if (isUploadComplete || call.isCanceled()) {
                ApmResponse response = ErrorResponseFactory.callCanceled();
                response.setExceptionsList(call.getExceptionsList());
                response.setFileUploadResult(uploadResult);
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm canceled. 2");
                }
                if (this.apmStateListener != null) {
                    this.apmStateListener.onComplete(false, response);
                }
                return response;
            }
            isUploadComplete = true;
            if (files != null) {
                if (this.apmStateListener != null) {
                    int fileSize = files.size();
                    // Counts result objects, not files: for example, 3 files with 2 results
                    // reports (3, 2), and a null result reports (3, 0).
                    int successCount = uploadResult == null ? 0 : uploadResult.size();
                    if (ApmLogger.isLogOpen()) {
                        ApmLogger.d("apm onUploadFileComplete fileSize=" + fileSize + " successCount=" + successCount);
                    }
                    this.apmStateListener.onUploadFileComplete(fileSize, successCount);
                }
            }

            // Sending needs either mUploadWithoutFile or at least one file result. A plain data
            // upload with no files therefore goes through only when mUploadWithoutFile is true. A
            // refused attempt is neither sent nor cached.
            if (!(mUploadWithoutFile || (uploadResult != null && !uploadResult.isEmpty()))) {
                ApmResponse response = new ApmResponse();
                response.setExceptionsList(call.getExceptionsList());
                response.setErrorInfo("upload without file : false");
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("apm onComplete, " + response.getErrorInfo());
                }
                if (this.apmStateListener != null) {
                    this.apmStateListener.onComplete(false, response);
                }
                return response;
            }

            //各业务通用预处理接口
            mApmProxyClient.afterFileUploadComplete(uploadResult);
            // Processed once and reused for the send and the cache, so the cache holds processed
            // bytes that CacheRunnable later sends as-is.
            byte[] processedData = getProcessedData(uploadResult);
            ApmHttpCall httpCall = new ApmHttpCall(mApmProxyClient);
            ApmResponse apmResponse = httpCall.call(mApmContext, call, processedData, uploadResult, this.apmStateListener);
            handleHttpResponse(apmResponse, processedData);
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("apm afterUpload end...");
            }
            return apmResponse;
        }

        /**
         * Caches only when caching is enabled and a non-null response reports failure; a null
         * response is not cached.
         */
        public void handleHttpResponse(ApmResponse response, byte[] processedData) {
            //上传失败要缓存数据，等待下次上传
            if (getApmContext().isCacheEnable() && response != null && !response.isSuccess()) {
                ApmLogger.d("upload failed! cache for next upload, logType=" + logType);
                dataCache.put(this.logType, processedData);
            }
        }

        /**
         * Hook for skipping an attempt before it starts; the base class never interrupts.
         */
        public boolean preApmUploadInterrupt() {
            return false;
        }
    }

    /**
     * Processes data on a worker thread with no file results, stores it in DataCache, then lets
     * checkAndActiveCached decide whether to replay.
     */
    public class InsertCacheRunnable implements Runnable {

        private String logType;
        private byte[] data;
        private DataCache dataCache;

        public InsertCacheRunnable(String logType, byte[] data) {
            this.logType = logType;
            this.data = data;
            dataCache = DataCache.get();
        }

        @Override
        public void run() {
            final String name = Thread.currentThread().getName();
            try {
                Thread.currentThread().setName("apm_" + name);
                doRun();
            } catch (Throwable e) {
                ApmLogger.e("doRun", e);
            } finally {
                Thread.currentThread().setName(name);
            }
        }

        public void doRun() {
            // The timestamp given to process is the insert time, not a later send time.
            byte[] processedData = mDataSecurity.process(mApmContext, System.currentTimeMillis(), logType, data, null);
            dataCache.put(logType, processedData);
            checkAndActiveCached();
        }
    }

    /**
     * Replays one cached entry. No data or files are passed, so doRun goes straight to
     * afterUpload, and the stored bytes are sent in place of fresh processing.
     */
    public class CacheRunnable extends ApmRunnable {

        private DataCache.CacheBean cacheBean;
        private long cacheTimeSpan;
        private boolean isTest;

        public CacheRunnable(ApmRealCall call, DataCache.CacheBean cacheBean, boolean isTest, long curTimeMillis, ApmStateListener listener) {
            super(call, cacheBean.tag, null, null, listener);
            this.cacheBean = cacheBean;
            // Age measured from the batch timestamp. For example, an entry cached eight days
            // before is past the seven-day limit and is removed without being sent.
            this.cacheTimeSpan = curTimeMillis - cacheBean.cacheTimemillis;
            this.isTest = isTest;
        }

        @Override
        public boolean preApmUploadInterrupt() {
            final long diffTimeThreshold = isTest ? UPLOAD_REMOVE_THRESHOLD_TEST : UPLOAD_REMOVE_THRESHOLD;
            if (cacheTimeSpan > diffTimeThreshold) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("out if the cache time, remove at once id=" + cacheBean.id + ", " + cacheBean.cacheTimemillis);
                }
                // The entry is deleted here, and doRun then reports onComplete(false, null).
                DataCache.get().remove(cacheBean);
                return true;
            }
            return false;
        }

        @Override
        public byte[] getProcessedData(ArrayList<JSONObject> uploadResult) {
            // Ignores uploadResult: the bytes were already processed when they were cached.
            return cacheBean.data;
        }

        @Override
        public void handleHttpResponse(ApmResponse response, byte[] processedData) {
            // On failure, the entry stays in DataCache under the same id while its in-memory count
            // grows; on success it is removed. This override does not consult isCacheEnable. For
            // example, a 3-hour-old entry in production gets limit 3 and is removed on its third
            // failure, while a 20-hour-old one is removed on its second.
            if (response == null || !response.isSuccess()) {
                final long diffTimeThreshold = isTest ? UPLOAD_THREE_TIMES_THRESHOLD_TEST : UPLOAD_THREE_TIMES_THRESHOLD;
                final long dbId = cacheBean.id;
                //缓存时间越短，允许的重试次数越多
                final int diff = (diffTimeThreshold > cacheTimeSpan) ? UPLOAD_FIRST_REMOVE_LIMIT : UPLOAD_SECOND_REMOVE_LIMIT;
                // Class lock, because the count map is static and updated from many worker threads
                // and instances.
                synchronized (ApmImpl.class) {
                    Integer uploadCount = sCacheUploadCount.get(dbId);
                    if (uploadCount != null && uploadCount + 1 >= diff) {
                        if (ApmLogger.isLogOpen()) {
                            ApmLogger.d("out if the max retry time, remove at once id=" + cacheBean.id + ", " + cacheBean.cacheTimemillis + " count=" + uploadCount);
                        }
                        sCacheUploadCount.remove(dbId);
                        DataCache.get().remove(cacheBean);
                    } else {
                        sCacheUploadCount.put(dbId, uploadCount != null ? uploadCount + 1 : 1);
                    }
                }
            } else {
                DataCache.get().remove(cacheBean);
            }
        }
    }
}
