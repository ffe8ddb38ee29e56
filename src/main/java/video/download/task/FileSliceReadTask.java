/*
 * Streams one byte range of a cached file to a socket. Each loop asks the SliceDispatch how many
 * bytes are available at the writer's current position, then waits, stops, or copies that many
 * bytes from the CacheDataSource into the SocketDataWriter, until the dispatch signals end or
 * error or the Shutdownable reports shutdown. Download errors pushed in through
 * notifyDownloadError are collected in a locked list and turned into one error report if the loop
 * ends on an error. The finally block notifies the dispatch and then calls either callback.onError
 * or callback.onComplete.
 */
package video.download.task;

import android.util.Log;

import app.cache.server.CacheLog;
import app.cache.flow.FlowCallback;
import app.cache.flow.SocketDataWriter;
import app.media.stats.TraceRecorder;
import app.cache.base.CacheBase;
import app.cache.base.CacheLogger;
import app.cache.callback.CacheDataSource;
import app.cache.callback.Shutdownable;
import app.cache.slice.SliceDispatch;
import app.video.params.PlayUrlRefresher;

import kotlin.jvm.internal.Intrinsics;

import com.renvozo.lib.videocache3.statistic.StatisticManager;

import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

public final class FileSliceReadTask implements Runnable {

    private static final String TAG = "FileSliceReadTask";

    public final SocketDataWriter socketWriter;
    public final CacheDataSource fileStreamOperation;
    public final Shutdownable stateMonitor;

    public final SliceDispatch fileSliceDispatch;

    public final String sourceUrlFileName;

    public final long fileSize;

    public final long rangeBegin;

    public final long rangeEnd;

    public final FlowCallback callback;

    /**
     * Filled by notifyDownloadError and read by getExceptionsMessage; both lock on the list
     * itself.
     */
    public final List<Exception> exceptions;

    public final CacheBase bridge;

    public final PlayUrlRefresher videoUrl;

    /**
     * Raised by notifyDownloadError; a non-retryable error sets it straight to 3.
     */
    public int retryCount;

    public FileSliceReadTask(SocketDataWriter socketDataWriter,
                             CacheDataSource fileStreamOperation,
                             Shutdownable stateMonitor,
                             SliceDispatch fileSliceDispatch,
                             PlayUrlRefresher videoUrl,
                             String sourceUrlFileName,
                             long fileSize,
                             long rangeBegin,
                             long rangeEnd,

                             CacheBase bridge,
                             FlowCallback callback
    ) {
        this.socketWriter = socketDataWriter;
        this.fileStreamOperation = fileStreamOperation;
        this.stateMonitor = stateMonitor;
        this.fileSliceDispatch = fileSliceDispatch;
        this.videoUrl = videoUrl;
        this.sourceUrlFileName = sourceUrlFileName;
        this.fileSize = fileSize;
        this.rangeBegin = rangeBegin;
        this.rangeEnd = rangeEnd;
        this.bridge = bridge;
        this.callback = callback;
        exceptions = new ArrayList<>();
    }

    @Override
    public void run() {
        // Byte count requested from the dispatch on each pass; the dispatch's return value, not
        // this, decides how much is copied.
        int interestSize = 8192;
        boolean firstBlock = true;
        boolean reportException = false;

        if (CacheLog.isLoggable()) {
            CacheLog.logDebugTagged(TAG, "FileSliceReadTask#" + Thread.currentThread().getName() + '-' + Thread.currentThread().getId() + " start rangeBegin=" + socketWriter.currentPosition() + ",rangeEnd=" + rangeEnd + ",fileSize=" + fileSize);
        }
        String sourceUrlFileName = this.sourceUrlFileName;
        // Statistic phases are recorded as 1 at start, 2 on the first readable block and 3 in
        // finally.
        reportStatistic(sourceUrlFileName, 1);
        try {
            while (!stateMonitor.isShutdown()) {

                // Read from the writer on every pass, so the query follows however far readInto
                // has written; rangeBegin is not consulted in the loop.
                long currentPosition = socketWriter.currentPosition();

                // -1：读取结束；-3：下载出错；-2：稍后重试
                int receivedSize = fileSliceDispatch.onHeaders(this, currentPosition, interestSize, fileSize);

                if (receivedSize == -1) {
                    CacheLog.logWarningTagged(TAG, "cacheFlow query position " + currentPosition + "  fileSize = " + fileSize + " EOF !");
                    break;
                } else if (receivedSize == -3) {
                    reportException = true;
                    CacheLog.logWarningTagged(TAG, "cacheFlow query position " + currentPosition + "  download error !");
                    break;
                }

                // No data yet: sleep 50 ms and poll again; an interrupt during the sleep ends up
                // in the catch below.
                if (receivedSize == -2) {
                    Thread.sleep(50);
                    continue;
                }

                if (firstBlock) {
                    reportStatistic(sourceUrlFileName, 2);
                    firstBlock = false;
                }
                // Any other value, including 0, is taken as the number of bytes to copy from
                // currentPosition into the socket.
                fileStreamOperation.readInto(socketWriter, currentPosition, receivedSize);
            }
        } catch (Exception e) {

            // An exception here leaves reportException false, so the finally block takes the close
            // and onComplete path rather than onError.
            if (!(e instanceof SocketException)) {
                TraceRecorder recorder = StatisticManager.getStatistic(sourceUrlFileName);
                if (recorder != null) {
                    String log = Log.getStackTraceString(e);
                    log = log.substring(0, Math.min(log.length(), 350));
                }
            }
            CacheLog.logError(e);

        } finally {
            reportStatistic(sourceUrlFileName, 3);

            CacheLog.logDebugTagged(TAG, "cacheFlow closed position = " + socketWriter.currentPosition());

            // Notifies the dispatch with this task before either callback runs, on every exit
            // path.
            fileSliceDispatch.onStart(this);

            // Only the -3 result sets this flag; an EOF, a shutdown or a thrown exception all
            // close the writer instead.
            if (reportException) {
                // The error goes through the URL refresher only when the bridge is a CacheLogger;
                // callback.onError runs either way, and the writer is not closed on this path.
                if (bridge instanceof CacheLogger) {
                    videoUrl.reportError((CacheLogger) bridge, new Exception(getExceptionsMessage()));
                }
                callback.onError();
            } else {
                socketWriter.close();

                callback.onComplete();
            }
        }
    }

    /**
     * Returns an empty string when nothing was recorded, otherwise the list's toString, such as
     * [java.lang.Exception: timeout].
     */
    public String getExceptionsMessage() {
        String message = "";
        synchronized (exceptions) {
            if (!exceptions.isEmpty()) {
                message = exceptions.toString();
            }
        }
        return message;
    }

    public void notifyDownloadError(boolean canRetry, Exception exception) {
        CacheLog.logDebugTagged(TAG, "cacheFlow notifyDownloadError canRetry = " + canRetry);

        synchronized (exceptions) {
            exceptions.add(exception);
        }
        // Retryable errors add one to the count; anything else jumps it to 3, in both cases after
        // the exception is stored.
        if (canRetry) {
            retryCount++;
        } else {
            retryCount = 3;
        }
    }

    /**
     * Does nothing when no TraceRecorder exists for the file name; otherwise appends a read
     * activity with the given status.
     */
    public void reportStatistic(String sourceUrlFileName, int endStatus) {
        TraceRecorder recorder = StatisticManager.getStatistic(sourceUrlFileName);
        if (recorder != null) {
            recorder.appendActivity("read", endStatus);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileSliceReadTask)) return false;
        FileSliceReadTask task = (FileSliceReadTask) other;
        // Compares every field except exceptions and retryCount, so two tasks over the same range
        // and collaborators compare equal regardless of recorded errors.
        return Intrinsics.areEqual(this.socketWriter, task.socketWriter) && Intrinsics.areEqual(this.fileStreamOperation, task.fileStreamOperation) && Intrinsics.areEqual(this.stateMonitor, task.stateMonitor) && Intrinsics.areEqual(this.fileSliceDispatch, task.fileSliceDispatch) && Intrinsics.areEqual(this.videoUrl, task.videoUrl) && Intrinsics.areEqual(this.sourceUrlFileName, task.sourceUrlFileName) && this.fileSize == task.fileSize && this.rangeBegin == task.rangeBegin && this.rangeEnd == task.rangeEnd && Intrinsics.areEqual(this.bridge, task.bridge) && Intrinsics.areEqual(this.callback, task.callback);
    }

    @Override
    public int hashCode() {
        SocketDataWriter socketDataWriter = this.socketWriter;
        int hashCode = (socketDataWriter != null ? socketDataWriter.hashCode() : 0) * 31;
        CacheDataSource cacheDataSource = this.fileStreamOperation;
        int hashCode2 = (hashCode + (cacheDataSource != null ? cacheDataSource.hashCode() : 0)) * 31;
        Shutdownable shutdownable = this.stateMonitor;
        int hashCode3 = (hashCode2 + (shutdownable != null ? shutdownable.hashCode() : 0)) * 31;
        SliceDispatch sliceDispatch = this.fileSliceDispatch;
        int hashCode4 = (hashCode3 + (sliceDispatch != null ? sliceDispatch.hashCode() : 0)) * 31;
        PlayUrlRefresher playUrlRefresher = this.videoUrl;
        int hashCode5 = (hashCode4 + (playUrlRefresher != null ? playUrlRefresher.hashCode() : 0)) * 31;
        String sourceUrlFileName = this.sourceUrlFileName;
        int hashCode6 = (hashCode5 + (sourceUrlFileName != null ? sourceUrlFileName.hashCode() : 0)) * 31;
        long fileSize = this.fileSize;
        long rangeBegin = this.rangeBegin;
        long rangeEnd = this.rangeEnd;
        CacheBase cacheBase = this.bridge;
        // Longs are folded as (int)(v ^ (v >>> 32)); fileSize 8192 folds to 8192 because its high
        // half is zero.
        int hash = (((((((hashCode6 + ((int) (fileSize ^ (fileSize >>> 32)))) * 31) + ((int) (rangeBegin ^ (rangeBegin >>> 32)))) * 31) + ((int) (rangeEnd ^ (rangeEnd >>> 32)))) * 31) + (cacheBase != null ? cacheBase.hashCode() : 0)) * 31;
        FlowCallback flowCallback = this.callback;
        return hash + (flowCallback != null ? flowCallback.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "FileSliceReadTask(socketDataWriter=" + socketWriter + ", fileStreamOperation=" + fileStreamOperation + ", stateMonitor=" + stateMonitor + ", fileSliceDispatch=" + fileSliceDispatch + ", videoUrl=" + videoUrl + ", sourceUrlFileName=" + sourceUrlFileName + ", fileSize=" + fileSize + ", rangeBegin=" + rangeBegin + ", rangeEnd=" + rangeEnd + ", bridge=" + bridge + ", callback=" + callback + ")";
    }

}
