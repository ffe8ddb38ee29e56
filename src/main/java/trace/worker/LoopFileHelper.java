/*
 * Keeps a bounded, rolling set of text files in one directory, one file per write, each named by
 * its timestamp. The constructor clears and recreates the directory, so files from an earlier
 * instance are removed. Each write appends its timestamp to a queue, oldest first. Once the queue
 * grows past maxFileSizeLimit, the oldest files are deleted until at most maxFileCount remain.
 */
package trace.worker;

import android.os.SystemClock;

import androidx.annotation.WorkerThread;

import app.misc.util.AppUtils3;
import c.v.g.e.b.logging.Logger2;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.LinkedList;

@WorkerThread
public final class LoopFileHelper {
    public final LinkedList<Long> timestamps;
    public int maxFileCount;
    public int maxFileSizeLimit;
    public String parentDirPath;
    public File dirFile;


    public LoopFileHelper(int maxFileCount, int maxFileSizeLimit, String parentDirPath) {
        Intrinsics.checkNotNullParameter(parentDirPath, "parentDirPath");
        this.maxFileCount = maxFileCount;
        this.maxFileSizeLimit = maxFileSizeLimit;
        this.parentDirPath = parentDirPath;
        this.timestamps = new LinkedList<>();
        File dir;
        synchronized (this) {
            dir = new File(this.parentDirPath);
            // If the path is occupied by a plain file, a sibling path with the suffix
            // "_LoopFileHelper" is used instead, e.g. "/data/trace" becomes
            // "/data/trace_LoopFileHelper".
            if (dir.exists() && !dir.isDirectory()) {
                this.parentDirPath = Intrinsics.stringPlus(this.parentDirPath, "_LoopFileHelper");
                dir = new File(this.parentDirPath);
            }

            // Whatever sits at the chosen path is removed first, a file by delete and a directory
            // recursively, so the directory is then created empty.
            if (dir.exists()) {
                if (!dir.isDirectory()) {
                    dir.delete();
                } else {
                    FilesKt.deleteRecursively(dir);
                }
            }

            dir.mkdirs();
        }

        this.dirFile = dir;
    }

    public synchronized void write(String content, long timestamp) {
        Intrinsics.checkNotNullParameter(content, "content");
        File currentDir = this.dirFile;
        if (currentDir == null) {
            Logger2.warn("LoopFileHelper", "lf parent dir is not ready!");
        } else {
            File parentDir = currentDir;

            // Zero or negative timestamps are replaced by SystemClock.uptimeMillis(); a repeated
            // timestamp maps to the same file name and adds a second queue entry.
            if (timestamp <= 0L) {
                timestamp = SystemClock.uptimeMillis();
            }

            File saveFile = new File(parentDir, String.valueOf(timestamp));
            if (!AppUtils3.writeFileText(saveFile, content, false)) {
                Logger2.warn("LoopFileHelper", "write fail!");
            } else {
                // Reached only when the write reports success, so a failed write leaves no queue
                // entry.
                this.timestamps.addLast(timestamp);
                // Trimming starts only above maxFileSizeLimit but runs down to maxFileCount; with
                // a limit of 10 and a count of 5, the eleventh write removes the six oldest,
                // leaving five.
                if (timestamps.size() > maxFileSizeLimit) {
                    try {
                        while (timestamps.size() > maxFileCount) {
                            Long pollTs = this.timestamps.pollFirst();
                            if (pollTs != null) {
                                File pollFile = new File(parentDir, String.valueOf(pollTs));
                                // The delete result is not checked, and the entry has already left
                                // the queue either way.
                                pollFile.delete();
                            }
                        }
                    } catch (Exception e) {
                        Logger2.log(6, "LoopFileHelper", e, "loop delete fail!");
                    }

                }
            }
        }
    }

}
