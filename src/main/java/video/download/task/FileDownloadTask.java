/*
 * Holds one download request: the URL, its refresher, a byte range with the current position, the
 * total file size, and a linked FileSliceReadTask. Equality and hashing cover every field except
 * cancelled, and toString prints only the range and size.
 */
package video.download.task;

import kotlin.jvm.internal.Intrinsics;

import app.video.params.PlayUrlRefresher;

public final class FileDownloadTask {

    /**
     * Set by DownloadDispatcher.onStart; left out of equals and hashCode, so flipping it never
     * changes the task's identity.
     */
    public boolean cancelled;

    public String url;
    public PlayUrlRefresher videoUrl;
    public final String sourceUrlFileName;

    /**
     * Mutable and part of equals and hashCode, like url, videoUrl and currentPosition, so changing
     * any of them while the task is a key in a hash-based collection would leave it under the
     * wrong hash.
     */
    public long rangeBegin;
    public long rangeEnd;
    public long currentPosition;

    public final long fileSize;

    public final FileSliceReadTask fileSliceReadTask;

    public FileDownloadTask(String url,
                               PlayUrlRefresher videoUrl,
                               String sourceUrlFileName,
                               long rangeBegin,
                               long rangeEnd,
                               long currentPosition,
                               long fileSize,
                               FileSliceReadTask fileSliceReadTask) {
        this.url = url;
        this.videoUrl = videoUrl;
        this.sourceUrlFileName = sourceUrlFileName;
        this.rangeBegin = rangeBegin;
        this.rangeEnd = rangeEnd;
        this.currentPosition = currentPosition;
        this.fileSize = fileSize;
        this.fileSliceReadTask = fileSliceReadTask;

    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FileDownloadTask)) return false;
        FileDownloadTask fileDownloadTask = (FileDownloadTask) other;
        // Uses Intrinsics.areEqual for the reference fields so null equals null, and compares the
        // longs directly.
        return Intrinsics.areEqual(this.url, fileDownloadTask.url) && Intrinsics.areEqual(this.videoUrl, fileDownloadTask.videoUrl) && Intrinsics.areEqual(this.sourceUrlFileName, fileDownloadTask.sourceUrlFileName) && this.rangeBegin == fileDownloadTask.rangeBegin && this.rangeEnd == fileDownloadTask.rangeEnd && this.currentPosition == fileDownloadTask.currentPosition && this.fileSize == fileDownloadTask.fileSize && Intrinsics.areEqual(this.fileSliceReadTask, fileDownloadTask.fileSliceReadTask);
    }

    @Override
    public int hashCode() {
        String url = this.url;
        int hashCode = (url != null ? url.hashCode() : 0) * 31;
        PlayUrlRefresher playUrlRefresher = this.videoUrl;
        int hashCode2 = (hashCode + (playUrlRefresher != null ? playUrlRefresher.hashCode() : 0)) * 31;
        String sourceUrlFileName = this.sourceUrlFileName;
        int hashCode3 = (hashCode2 + (sourceUrlFileName != null ? sourceUrlFileName.hashCode() : 0)) * 31;
        long rangeBegin = this.rangeBegin;
        long rangeEnd = this.rangeEnd;
        long currentPosition = this.currentPosition;
        long fileSize = this.fileSize;
        // Each long is folded to an int by XOR of its high and low halves before the multiply by
        // 31; for example rangeBegin = 4294967297 (high half 1, low half 1) folds to 0.
        int hash = (((((((hashCode3 + ((int) (rangeBegin ^ (rangeBegin >>> 32)))) * 31) + ((int) (rangeEnd ^ (rangeEnd >>> 32)))) * 31) + ((int) (currentPosition ^ (currentPosition >>> 32)))) * 31) + ((int) (fileSize ^ (fileSize >>> 32)))) * 31;
        FileSliceReadTask fileSliceReadTask = this.fileSliceReadTask;
        return hash + (fileSliceReadTask != null ? fileSliceReadTask.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Yields text such as [FileDownloadTask] Range:0-1023/4096.
        return "[FileDownloadTask] Range:" + rangeBegin + '-' + rangeEnd + '/' + fileSize;
    }
}
