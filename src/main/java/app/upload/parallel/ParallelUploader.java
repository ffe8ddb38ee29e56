/*
 * Uploads one resource as fixed 4,194,304-byte blocks on a pooled executor, resuming from block
 * rows saved in the Block table when history exists for the resource's cache key. upload builds a
 * session and either reuses the loaded history records or splits the file with createBlocks. It
 * queues a BlockUploadTask for each pending block, then blocks in checkUploadResult until
 * uploadedCount reaches the session's parallelism. checkUploadResult counts uploaded rows in the
 * database and, when every block is done, runs the MakeFileStage chain to get the final response.
 * The counters, result stack and cancel flag live on this instance and are handed to each task
 * through this.
 */
package app.upload.parallel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Nullable;

import app.pay.CommonUtils;
import puff.upload.TraceTag;
import puff.upload.block.UploadBlock;
import app.tokencache.PuffDatabase;
import puff.log.PuffLog;
import app.puff.upload.BaseUploader;
import app.puff.cache.ExecutorPool;
import app.puff.cache.ExecutorUtil;
import app.puff.cache.PuffCacheUtils;
import app.puff.cache.PuffStatics;
import com.renvozo.puff.Puff;
import com.renvozo.puff.PuffBean;
import com.renvozo.puff.PuffConfig;
import com.renvozo.puff.PuffResource;
import com.renvozo.puff.error.FileExistsException;
import com.renvozo.puff.error.FileSizeException;

import java.io.FileNotFoundException;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelUploader extends BaseUploader {
    /**
     * Worker count requested from the executor pool and given back with the same value on release;
     * it is at least 1, and exactly 1 when parallel mode is disabled.
     */
    public final int threadCount;
    public List<UploadBlock> blockRecords;
    /**
     * Size of the last block: for a fresh upload, the file size modulo 4,194,304, or a full
     * 4,194,304 when the size divides evenly; createBlocks gives this size to the final block.
     */
    public long remainsSize = 0;
    /**
     * Blocks counted as done; checkUploadResult polls until it equals the session's parallelism,
     * and history blocks already in state 1 are counted here before the wait starts.
     */
    public final AtomicInteger uploadedCount = new AtomicInteger(0);
    /**
     * Volatile because it is read by the thread polling in checkUploadResult and in the finally
     * block of upload; it is cleared after each upload.
     */
    public volatile boolean canceled;
    /**
     * Responses gathered for the current upload; when not all blocks succeeded, checkUploadResult
     * returns the most recently pushed one.
     */
    public final Stack<Puff.Response2> results = new Stack<>();
    public app.upload.okhttp.BaseUploader dataSource;
    public Puff.Server uploadConfig;

    @Override
    public Puff.Response2 upload(final Puff.Server option, @Nullable PuffConfig puffConfig,
                             final PuffBean puffBean,
                             PuffStatics puffStatics, final Puff.Token token,
                             app.upload.okhttp.BaseUploader.CancelSignal cancelSignal, app.upload.okhttp.BaseUploader.ProgressListener2 listener,
                             Puff.Listener uploadListener) throws Exception {
        // Taken from the shared pool sized by threadCount; the outer finally returns it with the
        // same count even when the upload throws.
        final ExecutorService executors = ExecutorPool.getInstance().getExecutorService2(threadCount);
        try {
            Puff.Response2 response2 = null;
            UploadSession context;
            PuffLog.info("Config:ThreadNumber=" + option.getConcurrency());
            PuffLog.info("Config:blockSize=4194304");
            PuffLog.info("Config:ChunkSize=" + option.chunkSize);
            PuffLog.info("Config:ConnectTimeOut=" + option.connectTimeoutMillis);
            PuffLog.info("Config:ReadWriteTimeOut=" + option.writeTimeoutMillis);

            Context appContext = CommonUtils.packageContext;

            puffBean.reset();
            if (puffStatics != null) {
                puffStatics.addStep(new TraceTag("ParallelUploader.startUpload()"));
            }
            PuffLog.info(">>>> Multiple Upload Mode ! <<<< ");

            if (puffStatics != null) {
                puffStatics.mode = 2;
                puffStatics.retryCount = option.getConcurrency();
                // The MD5 of the resource is computed off the calling thread, and only when no
                // uploadPath is set, so the upload does not wait for hashing.
                ExecutorUtil.cachedExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(puffStatics.uploadPath)) {
                            puffStatics.uploadPath = PuffCacheUtils.computeMd5(puffBean);
                        }
                    }
                });
            }
            // A resource given by Uri is read through UriUploadSession; any other resource goes
            // through RandomAccessUploadSession.
            if (puffBean.getUri() != null) {
                context = new UriUploadSession(puffBean, puffStatics, token, this,
                    cancelSignal, listener, puffConfig);
            } else {
                context = new RandomAccessUploadSession(puffBean, puffStatics,
                    token, this, cancelSignal, listener, puffConfig);
            }
            context.finished = true;
            // This key ties the resource to its block rows; it is used to load history, to count
            // finished blocks and to delete the rows afterward.
            String recordKey = context.buildCacheKey();
            try {
                // Resets the per-upload counters so a previous upload on the same instance does
                // not count toward this one's completion.
                synchronized (this) {
                    uploadedCount.set(0);
                    results.clear();
                }

                blockRecords = PuffCacheUtils.loadHistory(appContext, option, recordKey, puffBean);
                PuffLog.warn("history records " + blockRecords.size());
                // Checks saved history before resuming. A record with size 0 discards all history,
                // in memory and in the database, so the fresh-split branch below runs instead. A
                // missing or empty resource raises an exception, which the catch below turns into
                // a -999 error response.
                if (!blockRecords.isEmpty()) {//处理断点续传
                    Exception exception = null;
                    boolean needUpdate = false;
                    PuffResource puffResource = puffBean.getPuffResource();
                    String filePath = puffResource.getResourcePath();
                    for (UploadBlock record : blockRecords) {
                        if (record.size == 0) {
                            needUpdate = true;
                            break;
                        }
                        if (!puffResource.isResourceValid()) {
                            exception = new FileNotFoundException("FileNotFoundException ! path is valid : " + filePath);
                        }
                        long length = puffResource.getResourceSize();
                        if (length == 0) {
                            exception = new FileSizeException("FileSizeException ! path is " + filePath);
                            break;
                        }
                    }
                    if (needUpdate) {
                        blockRecords.clear();
                        PuffCacheUtils.deleteRecords(appContext, recordKey);
                    }
                    if (exception != null) {
                        PuffLog.log(6, null, "will throw exception:", exception);
                        throw exception;
                    }
                }//end if 处理断点续传
                PuffLog.error("Need upload blocks size = " + blockRecords.size());
                if (!blockRecords.isEmpty()) {
                    for (UploadBlock brs : blockRecords) {
                        synchronized (context) {
                            context.chunkOffsets.put(brs.index, brs.offset);
                        }
                        synchronized (context) {
                            context.chunkIndices.put(brs.index, brs.size);
                        }
                        // State 1 marks an uploaded block, the same value checkUploadResult counts
                        // in the database; such blocks are only counted, not sent again.
                        if (brs.state != 1) {//未上传的
                            MakePutStage brRequest = new MakeBlockRequest(dataSource, brs.size, brs.index, brs.offset);
                            executors.execute(new BlockUploadTask(this, context, brRequest, brs));
                            PuffLog.debug("尚未上传 " + " 块index = " + brs.index);
                        } else {
                            PuffLog.debug("已经上传 " + " 块index = " + brs.index);
                            uploadedCount.addAndGet(1);
                        }
                    }
                    long fileLength = blockRecords.get(0).size;
                    if (blockRecords.size() > 1) {
                        remainsSize = blockRecords.get(blockRecords.size() - 1).size;
                    } else {
                        remainsSize = 0;
                    }
                    // With history, the number of saved records is the number of blocks to wait
                    // for.
                    context.parallelism = blockRecords.size();
                } else {//没有 history
                    long fileLength = context.getFileSize();
                    if (fileLength <= 0) {
                        throw new FileSizeException("FileSizeException ! The upload file size is " + fileLength);
                    }
                    int totalBlocks;
                    // Example: 10,000,000 bytes gives 2 full blocks plus 1,611,392 bytes left, so
                    // 3 blocks with remainsSize 1,611,392; exactly 8,388,608 bytes gives 2 blocks
                    // and remainsSize 4,194,304.
                    if (fileLength % 4194304L == 0) {
                        totalBlocks = (int) (fileLength / 4194304L);
                        remainsSize = 4194304L;
                    } else {
                        totalBlocks = (int) (fileLength / 4194304L) + 1;
                        remainsSize = fileLength % 4194304L;
                    }
                    PuffLog.debug("Create New Task , blockCount:" + totalBlocks + ",remainsSize:" + remainsSize + ",fileSize:" + fileLength);
                    context.parallelism = totalBlocks;
                    createBlocks(executors, context);
                }//end else  没有 history
                // Waits until every block is counted, then builds the final response.
                response2 = checkUploadResult(context);
            } catch (Throwable e) {
                String errLog = Log.getStackTraceString(e);
                Puff.Error error = new Puff.Error("upload", errLog, -999);
                response2 = new Puff.Response2(error);
                PuffLog.log(6, null, "parallel upload error.", e);
            } finally {
                if (blockRecords != null) {
                    blockRecords.clear();
                }
                // A cancel replaces whatever response was built and keeps the block rows, so a
                // later call with the same key can resume; otherwise the rows and the session
                // cache are removed.
                if (canceled) {
                    if (puffStatics != null) {
                        puffStatics.result = -3;
                    }
                    Puff.Error error = new Puff.Error("userCancel", "User Canceled", -2);
                    response2 = new Puff.Response2(error);
                } else {
                    PuffCacheUtils.deleteRecords(appContext, recordKey);
                    context.clearCache();
                }
                // Reset so the next upload on this instance does not start as canceled.
                canceled = false;
                context.close();
            }
            if (response2 != null) {
                // Status 614 becomes FileExistsException only after cleanup has run.
                if (response2.statusCode == 614) throw new FileExistsException();
            }
            return response2;
        } finally {
            try {
                ExecutorPool.getInstance().releaseExecutorService(executors, threadCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The database, not uploadedCount, decides success: rows for this session's key with
     * uploadState 1 are counted and compared with parallelism.
     */
    @Nullable
    public final Puff.Response2 checkUploadResult(UploadSession context) {
        // This blocks the calling thread, polling every 300 ms until every block is counted.
        // An interrupt restores the interrupt flag and ends the wait.
        while (uploadedCount.get() != context.parallelism) {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
        Puff.Response2 response = null;
        // The cancel response is only a default; a full success below or a queued result replaces
        // it.
        if (canceled) {
            Puff.Error error = new Puff.Error("userCancel", "Upload canceled", -2);
            response = new Puff.Response2(error);
        }
        int successCount = 0;
        int contextTotalBlocks = context.parallelism;
        Context appContext = CommonUtils.packageContext;
        String contextRecordKey = context.buildCacheKey();
        // Database access is serialized on CommonUtils.class, the same lock createBlocks holds
        // while inserting rows.
        synchronized (CommonUtils.class) {
            SQLiteDatabase db = PuffDatabase.getInstance(appContext, null).getReadableDatabase();
            Cursor c = null;
            try {
                c = db.rawQuery("select count(*) as c from Block where recordKey = ? and uploadState = 1 ", new String[]{
                    contextRecordKey});
                if (c.moveToFirst()) {
                    successCount = c.getInt(0);
                }
            } finally {
                if (c != null) {
                    c.close();
                }
                db.close();
            }
        }
        PuffLog.debug("checkUploadResult successCount=" + successCount + ",contextTotalBlocks=" + contextTotalBlocks);
        if (successCount == contextTotalBlocks) {//顺利完成，开始输出结果
            PuffLog.error("Call MakeFile Command .");
            UploadStep uploadStep = new MakeFileStage(dataSource);
            Pair<Puff.Response2, UploadStep> pairs = null;
            try {
                // Each stage returns its response and the next stage; the loop stops when the next
                // stage is null, and the last response becomes the result.
                do {
                    pairs = uploadStep.executeStage(context);
                    uploadStep = pairs.second;
                } while (pairs.second != null);
            } catch (Exception e) {
                // Checked exceptions from a stage are rethrown unwrapped; the catch in upload
                // turns them into an error response.
                throw sneakyThrow(e);
            }
            response = pairs.first;
            Context packageContext = CommonUtils.packageContext;
            String rckey = context.buildCacheKey();
            // Once the file is assembled, all block rows for the key are deleted.
            synchronized (CommonUtils.class) {
                SQLiteDatabase db = PuffDatabase.getInstance(packageContext, null).getWritableDatabase();
                try {
                    db.delete("Block", "recordKey = ?", new String[]{
                        rckey});
                } finally {
                    db.close();
                }
            }
        } else {
            // Without full success, the latest pushed result is returned; if none was pushed, the
            // result stays the cancel response or null.
            if (!results.isEmpty()) {
                response = results.pop();
            }
        }
        return response;
    }

    /**
     * Splits a fresh upload into parallelism blocks. Block i starts at i * 4,194,304, computed as
     * a long so large files do not overflow int, and every block but the last is 4,194,304 bytes;
     * the last takes remainsSize. Example: with 3 blocks and remainsSize 1,611,392, block 2 has
     * offset 8,388,608 and size 1,611,392.
     */
    public final void createBlocks(ExecutorService executors, UploadSession context) {
        int blockCount = context.parallelism;
        for (int i = 0; i < blockCount; i++) {
            long blockSize;
            if (i == blockCount - 1) {
                blockSize = remainsSize;
            } else {
                blockSize = 4194304L;
            }
            MakePutStage brRequest = new MakeBlockRequest(dataSource, blockSize, i, i * 4194304L);
            UploadBlock record = new UploadBlock();
            // etag carries the resource path, uploadUrl the cache key and retries the creation
            // time in seconds; they fill the filePath, recordKey and created_time columns.
            record.etag = context.puffBean.getPuffResource().getResourcePath();
            record.index = i;
            record.offset = brRequest.blockOffset;
            record.size = brRequest.blockSize;
            record.uploadUrl = context.buildCacheKey();
            record.retries = UploadBlock.nowSeconds();
            Context appContext = CommonUtils.packageContext;
            // The row is written before the block's task is queued, so resume data exists for
            // every block that starts.
            synchronized (CommonUtils.class) {
                SQLiteDatabase db = PuffDatabase.getInstance(appContext, null).getWritableDatabase();
                try {
                    ContentValues values = new ContentValues();
                    values.put("blockIndex", Integer.valueOf(record.index));
                    values.put("blockSize", Long.valueOf(record.size));
                    values.put("filePath", record.etag);
                    values.put("uploadState", Integer.valueOf(record.state));
                    values.put("offset", Long.valueOf(record.offset));
                    values.put("recordKey", record.uploadUrl);
                    values.put("created_time", Integer.valueOf(record.retries));
                    db.insert("Block", null, values);
                    PuffLog.debug("insert2DB: recordKey= " + record.uploadUrl);
                } finally {
                    db.close();
                }
            }
            // Offset and size for each block index go into the session maps under the session's
            // lock.
            synchronized (context) {
                context.chunkOffsets.put(record.index, record.offset);
            }
            synchronized (context) {
                context.chunkIndices.put(record.index, record.size);
            }
            blockRecords.add(record);
            executors.execute(new BlockUploadTask(this, context, brRequest, record));
        }
    }

    /**
     * Concurrency below 1, or parallel mode disabled in puffConfig, becomes a single thread.
     */
    public ParallelUploader(Puff.Server uploadConfig, app.upload.okhttp.BaseUploader dataSource, PuffConfig puffConfig) {
        this.dataSource = dataSource;
        this.uploadConfig = uploadConfig;
        int threadCount = uploadConfig.getConcurrency();
        if (puffConfig.isDisableParallelMode()) {
            threadCount = 1;
        } else if (threadCount < 1) {
            threadCount = 1;
        }
        PuffLog.debug("uploadThreads = " + threadCount);
        this.threadCount = threadCount;
    }

    // Rethrows a checked exception from a method that does not declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
