/*
 * Keeps the whole cached resource in one RandomAccessFile, named after the directory plus ".raf"
 * and placed inside that directory, and seeks to the absolute position before each read or write.
 */
package app.cache.file;

import android.content.Context;

import androidx.annotation.NonNull;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.Iterator;
import java.util.List;

/**
 * 实现：只有一个文件
 */
public final class SingleFilePieceStorage implements PieceStorage {
    public RandomAccessFile file;

    @Override
    public synchronized boolean write(long position, @NonNull byte[] source, int size) {
        // The result is true whether or not a file is open, and any exception from seek or write
        // is discarded.
        RandomAccessFile raf = file;
        if (raf != null) {
            try {
                raf.seek(position);
                raf.write(source, 0, size);
            } catch (Throwable throwable) {
                //Ignored
            }
        }
        return true;
    }

    @Override
    public boolean open(@NonNull Context context, @NonNull File saveVideoFileToDir, long totalLength) {
        // The file is created only once; a second open keeps the existing handle, and totalLength
        // is not used here.
        if (file == null) {
            File sourceCacheFile = new File(saveVideoFileToDir, saveVideoFileToDir.getName() + ".raf"); //普通读写模式
            try {
                file = new RandomAccessFile(sourceCacheFile, "rw");
            } catch (FileNotFoundException e) {
                throw sneakyThrow(e);
            }
        }
        return file != null;
    }

    @Override
    public synchronized int read(long position, @NonNull byte[] source, int size) {
        // -1 is returned when no file is open or an exception occurs, as well as when
        // RandomAccessFile.read reaches end of file.
        int length = -1;
        RandomAccessFile raf = file;
        if (raf != null) {
            try {
                raf.seek(position);
                length = raf.read(source, 0, size);
            } catch (Throwable throwable) {
                //Ignored
            }
        }
        return length;
    }

    @Override
    public synchronized void close() {
        try {
            RandomAccessFile raf = file;
            if (raf != null) {
                raf.close();
            }
            // Clearing the field lets a later open create a new handle.
            file = null;
        } catch (Throwable throwable) {
            //Ignored
        }
    }

    @Override
    public boolean isComplete(List<FileSlicePiece> list, File saveVideoFileToDir, long totalLength) {
        boolean isExist;
        {
            // The loop stops at the first range whose end is greater than its start, and a list
            // holding only empty ranges is complete; otherwise the ".raf" file must exist and be
            // at least totalLength bytes long.
            Iterator<FileSlicePiece> it = list.iterator();

            do {
                if (!it.hasNext()) {
                    return true;
                }

                FileSlicePiece piece = it.next();
                isExist = piece.getEnd() - piece.getStart() > 0L;
            } while (!isExist);
        }
        if (isExist) {
            File cacheFile = new File(saveVideoFileToDir, saveVideoFileToDir.getName() + ".raf");
            return cacheFile.exists() && totalLength <= cacheFile.length();
        } else {
            return true;
        }
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
