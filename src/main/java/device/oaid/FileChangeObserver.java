/*
 * FileObserver that schedules the owning FileStorage's reloadTask when the file's timestamp
 * differs from the one FileStorage last recorded.
 */
package device.oaid;

import android.os.FileObserver;

import androidx.annotation.Nullable;

import app.base.AbstractTaskQueue;
import app.base.ImmediateTaskQueue;

public class FileChangeObserver extends FileObserver {

    public final FileStorage storage;

    public FileChangeObserver(FileStorage storage, String path, int mask) {
        super(path, mask);
        this.storage = storage;
    }

    @Override
    public void onEvent(int event, @Nullable String path) {
        // Equal timestamps mean the change came from this storage's own write or copy, so no
        // reload is posted.
        if (storage.lastModified != storage.file.lastModified()) {
            // A pending reload is replaced, so bursts of changes reload only once
            AbstractTaskQueue queue = ImmediateTaskQueue.DEFAULT;
            queue.removeTask(storage.reloadTask);
            // For example, events at 0 s, 1 s and 2 s leave a single reload, which runs at about 5
            // s.
            queue.postTaskDelayed(storage.reloadTask, 3000L);
        }
    }
}
