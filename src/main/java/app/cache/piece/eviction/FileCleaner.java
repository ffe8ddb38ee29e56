/*
 * Limits a cache directory by file count and total size. track records a file by absolute path
 * and, on first sight, submits a CleanupTask to a single-thread executor, so cleanups run one at a
 * time in submission order. The task refreshes the tracked file's modification time, sorts every
 * file in its parent directory with LastModifiedComparator, and deletes untracked ones while the
 * count stays above minFileCount and the total size stays above maxCacheSize. untrack drops the
 * path so the file can be deleted in a later run.
 */
package app.cache.piece.eviction;

import androidx.annotation.NonNull;

import app.cache.flow2.CacheFileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 更新文件2个操作：
 * 1.超过最大占用空间:则进行删除
 * 2.将目录中的文件按最后修改时间进行排序，跳过正在跟踪的文件
 */
public final class FileCleaner implements FileTracker {

    public final ExecutorService executor;
    public final long maxCacheSize;
    public int minFileCount;
    /**
     * Absolute paths currently in use; files listed here are skipped by every cleanup.
     */
    public final ConcurrentHashMap<String, File> trackedFiles;

    public final class CleanupTask implements Runnable {
        public final File file;

        public CleanupTask(@NonNull File file) {
            this.file = file;
        }

        @Override
        public void run() {
            try {
                File file = this.file;
                long totalSize = 0L;
                if (file.exists()) { // 先判断文件是否存在
                    long currentTime = System.currentTimeMillis();
                    // When setLastModified fails, the time is forced another way: an empty file is
                    // replaced by a fresh empty file, and a non-empty file has its last byte read
                    // and written back in "rwd" mode, which leaves the content unchanged.
                    // Afterwards the timestamp must be at least currentTime, or an IOException is
                    // thrown.
                    if (!file.setLastModified(currentTime)) {
                        long length = file.length();

                        if (length == 0L) {
                            boolean success;
                            boolean isDirectory = file.isDirectory();
                            if (!isDirectory && file.exists()) {
                                // 把旧文件改名后删除
                                File newFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
                                file.renameTo(newFile);
                                success = newFile.delete();  // 删除原来的
                            } else {
                                success = false;
                            }

                            if (!success || !file.createNewFile()) {
                                throw new IOException("Error recreate zero-size file " + file);
                            }
                        } else {
                            // 重写最后一个字节来更新修改时间
                            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                            try {
                                raf.seek(length - 1);
                                byte b = raf.readByte();
                                raf.seek(length - 1);
                                raf.write(b);
                            } finally {
                                raf.close();
                            }
                        }

                        // 二次验证
                        if (file.lastModified() < currentTime) {
                            throw new IOException("Error set last modified date to " + file);
                        }
                    }
                }

                File parentDir = this.file.getParentFile();             // 文件夹
                List<File> files = new LinkedList<>();
                File[] children = parentDir.listFiles();
                if (children != null) {
                    // listFiles returns null when the parent cannot be listed as a directory; the
                    // list then stays empty and nothing is deleted.
                    files = Arrays.asList(Arrays.copyOf(children, children.length));
                    Collections.sort(files, new CacheFileUtils.LastModifiedComparator());
                }
                int size = files.size();
                // sizes runs parallel to the sorted list, so sizes[i] is the size computed for the
                // i-th file and is subtracted if that file is deleted.
                Long[] sizes = new Long[size];
                for (int i = 0; i < size; i++) {
                    sizes[i] = 0L;
                }
                int sizeIndex = 0;
                for (File child : files) {
                    long fileSize = CacheFileUtils.computeSize(child);
                    totalSize += fileSize;
                    sizes[sizeIndex] = fileSize;
                    sizeIndex++;
                }

                int counter = files.size();
                int fileIndex = 0;
                Iterator<File> iterator = files.iterator();
                boolean needToDelete;
                while (iterator.hasNext()) {
                    // 遍历每一个排序后的文件对象
                    File cachedFile = iterator.next();
                    // 跳过正在跟踪的文件
                    if (!FileCleaner.this.trackedFiles.containsKey(cachedFile.getAbsolutePath())) {
                        // counter 是否要大于最小文件数限制
                        needToDelete = counter > FileCleaner.this.minFileCount;
                        // totalSize 是否要大于最大文件存储限制；
                        // 两个条件都要满足
                        boolean exceedsMaxSize;
                        if (totalSize > FileCleaner.this.maxCacheSize) {
                            exceedsMaxSize = true;
                        } else {
                            exceedsMaxSize = false;
                        }
                        if (needToDelete & exceedsMaxSize) {
                            needToDelete = true;
                        } else {
                            needToDelete = false;
                        }

                        // 需要删除
                        if (needToDelete) {
                            cachedFile.length();
                            boolean deleted = CacheFileUtils.deleteFolder(cachedFile);
                            if (deleted) {
                                // The totals change only when deletion succeeds, so after a failed
                                // delete the next file is judged on the same numbers.
                                totalSize = totalSize - sizes[fileIndex];
                                counter--;
                            }
                        }
                    }
                    // Advanced for skipped files too, keeping fileIndex aligned with sizes.
                    fileIndex++;
                }
            } catch (Throwable throwable) {
                // The exception leaves run unchecked; the Future returned by submit holds it, and
                // track does not keep that Future.
                throw sneakyThrow(throwable);
            }
        }
    }

    /**
     * 需要添加这个文件:记录
     */
    @Override
    public void track(@NonNull File file) {
        // A path that is already tracked is not resubmitted; after untrack, tracking the same file
        // again starts a new cleanup.
        if (trackedFiles.containsKey(file.getAbsolutePath())) {
            return;
        }
        trackedFiles.put(file.getAbsolutePath(), file);
        executor.submit(new CleanupTask(file));
    }

    @Override
    public void untrack(@NonNull File file) {
        trackedFiles.remove(file.getAbsolutePath());
    }

    public FileCleaner(long maxCacheSize, int minFileCount) {
        this.maxCacheSize = maxCacheSize;
        this.minFileCount = minFileCount;
        // Any value of 3 or less becomes 3, so a cleanup always keeps more than 3 files.
        if (this.minFileCount <= 3) {
            this.minFileCount = 3;
        }
        this.executor = Executors.newSingleThreadExecutor();
        this.trackedFiles = new ConcurrentHashMap<>(8);
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
