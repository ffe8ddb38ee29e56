/*
 * Describes one slice of a cached file as a start and end offset, tied to the download task that
 * fills it. A negative limit marks the slice discarded, and shutdown flags the task cancelled
 * before discarding it. Each rise in the attach-task count is timed, so isFrequently can report
 * slices whose count keeps rising within five-second gaps.
 */
package com.renvozo.lib.videocache3.cache;

import androidx.annotation.Keep;

import app.cache.server.CacheLog;
import video.download.task.FileDownloadTask;

@Keep
public final class FileSlicePiece {

    private long start = 0;
    private long end = 0;

    /**
     * Transient fields, like the task and the attach tracking below, are skipped by serializers
     * that honor transient, so only start and end persist.
     */
    private transient long limit;
    private transient FileDownloadTask fileRequest = null;

    private transient int recentAttachCount = 0;
    private transient long lastAttachTime = 0;
    private transient int attachTaskCount;

    public FileSlicePiece(long start, long end, long limit, FileDownloadTask fileRequest) {
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.fileRequest = fileRequest;
    }

    public final boolean isDiscard() {
        return limit < 0;
    }

    public final void discard() {
        this.limit = -1;
    }

    public final long getStart() {
        return start;
    }

    public final void setStart(long start) {
        this.start = start;
    }

    public final long getEnd() {
        return end;
    }

    public final void setEnd(long end) {
        this.end = end;
    }

    public final long getLimit() {
        return limit;
    }

    public final void setLimit(long limit) {
        this.limit = limit;
    }

    public final FileDownloadTask getFileRequest() {
        return fileRequest;
    }

    public final void setFileRequest(FileDownloadTask fileRequest) {
        this.fileRequest = fileRequest;
    }

    /**
     * Plain difference with no clamping; start 100 and end 400 give 300.
     */
    public final long size() {
        return end - start;
    }

    public final int getAttachTaskCount() {
        return attachTaskCount;
    }

    public final void setAttachTaskCount(int attachTaskCount) {
        // Only an increase counts as a new attach; a lower or equal count is just stored.
        if (attachTaskCount > this.attachTaskCount) {
            updateRecentAttachTime();
        }
        this.attachTaskCount = attachTaskCount;
    }

    private void updateRecentAttachTime() {
        long now = System.currentTimeMillis();
        long duration = now - lastAttachTime;
        lastAttachTime = now;
        // More than 5000 ms since the last rise restarts the run at 1; the first rise always does,
        // since lastAttachTime starts at 0.
        if (duration > 5 * 1000) {
            recentAttachCount = 1;
        } else {
            recentAttachCount += 1;
        }
        CacheLog.logDebug("updateRecentAttachTime " + recentAttachCount + " " + duration);
    }

    public final boolean isFrequently() {
        long duration = System.currentTimeMillis() - lastAttachTime;
        if (duration > 5 * 1000) {
            return false;
        }
        // Rises at 0, 2, 4 and 6 seconds give counts 1 to 4, so this returns true until 5 seconds
        // after the last rise.
        return recentAttachCount > 3;
    }

    public final void shutdown() {
        // Frequent attaching is only logged here and does not stop the shutdown.
        if (isFrequently()) {
            CacheLog.logDebug("FileSlicePiece Frequently but shutdown");
        }
        FileDownloadTask fileRequest = this.fileRequest;
        if (fileRequest != null) {
            fileRequest.cancelled = true;
        }
        discard();
    }

    @Override
    public String toString() {
        return "{"
                + "start:" + start
                + ",end:" + end
                + '}';
    }
}
