/*
 * Contract for storing cached bytes by absolute position: open with a directory and a total
 * length, then read and write ranges, check on disk whether given ranges are complete, and close.
 */
package app.cache.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.io.File;
import java.util.List;

public interface PieceStorage {

    /**
     * 打开
     */
    boolean open(@NonNull Context context, @NonNull File saveVideoFileToDir, long totalLength);

    int read(long position, @NonNull byte[] buffer, int size);

    boolean write(long position, @NonNull byte[] source, int size);

    boolean isComplete(final List<FileSlicePiece> slicePieceList, @NonNull File saveVideoFileToDir, long totalLength);

    /**
     * 关闭
     */
    void close();
}
