/*
 * Marks a file as in use with track and releases it with untrack.
 */
package app.cache.piece.eviction;

import java.io.File;

/**
 * 文件跟踪
 */
public interface FileTracker {

    void track(File file);

    void untrack(File file);

}
