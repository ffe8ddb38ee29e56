/*
 * JsonStorage that cannot be written: the put overrides return without changing anything, so dirty
 * stays false and queueIdle never saves. The constructor watches the file for MODIFY events
 * through a FileChangeObserver and sets this object as the file's reload listener. It does this
 * only if the FileStorage has no observer yet.
 */
package app.storage2;

import android.os.FileObserver;

import device.oaid.FileChangeObserver;
import device.oaid.FileStorage;

public class MemoryStorage extends JsonStorage implements FileStorage.ReloadListener {

    public MemoryStorage(FileStorage file) {
        super(file);
        // 监听文件修改
        if (file.observer == null) {
            file.listener = this;
            FileObserver observer = new FileChangeObserver(
                    file,
                    file.file.getAbsolutePath(),
                    FileObserver.MODIFY
            );
            observer.startWatching();
            // Storing the observer on the FileStorage keeps a reference to it, and the null check
            // above prevents a second watcher on the same FileStorage object.
            file.observer = observer;
        }
    }

    @Override
    public PreferenceEditor putString(String key, String value) {
        return this;
    }

    @Override
    public PreferenceEditor putBoolean(String key, boolean value) {
        return this;
    }

    @Override
    public PreferenceEditor putInt(String key, int value) {
        return this;
    }

    @Override
    public PreferenceEditor putLong(String key, long value) {
        return this;
    }
}
