/*
 * FileTracker whose track and untrack do nothing, so no file is recorded and no cleanup is
 * started.
 */
package app.cache.piece.eviction;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 文件跟踪,空的实现
 */
public final class NoOpFileTracker implements FileTracker {

    @Override
    public void track(@NonNull File file) {
        // NoOp
    }

    @Override
    public void untrack(@NonNull File file) {
        // NoOp
    }
}
