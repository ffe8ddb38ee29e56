/*
 * Stores one cached resource of totalLength bytes as pieceCount files named "video-N.piece" in a
 * directory. Each piece is sliceLength = totalLength / pieceCount bytes long, except the last,
 * which also takes the remainder totalLength % pieceCount. open must run before read or write,
 * since it sets the directory, totalLength and sliceLength that map an absolute position to a
 * piece index and an offset inside that piece. read and write loop across piece boundaries, hand
 * each in-piece chunk to pieceIo, and open piece files lazily into files, which close flushes and
 * empties. isComplete checks the piece files on disk, not the open handles.
 */
package app.cache.file;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import app.cache.io.PieceIoImpl;
import app.cache.io.RandomAccessBlockIo;
import app.cache.server.CacheLog;

import com.renvozo.lib.videocache3.cache.FileSlicePiece;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * 实现：切割成相同大小{@link #pieceCount}个文件数
 */
public final class FixedPieceFileStorage implements PieceStorage {

    public final int pieceCount;
    /**
     * Open handles keyed by piece index, filled by openPieceFile and cleared by close; every
     * access goes through this object's monitor.
     */
    public SparseArray<RandomAccessFile> files;
    @NonNull
    public RandomAccessBlockIo pieceIo;
    public File directory;
    //文件总大小
    public long totalLength;
    //每个分片文件的大小
    public long sliceLength;
    /**
     * Set by close and cleared by open; while it is set, read returns -1 and write returns false,
     * so an instance can be reopened after close.
     */
    public volatile boolean closed;

    /**
     * @param defaultMask 第 1 位置位时使用默认分片数 10
     */
    public FixedPieceFileStorage(int pieceCount, int defaultMask) {
        // Bit 0 of defaultMask replaces the passed count with 10; the count is checked only after
        // files and pieceIo are created, and a value below 1 throws IllegalArgumentException.
        if ((defaultMask & 1) != 0) {
            pieceCount = 10;
        }
        this.pieceCount = pieceCount;
        files = new SparseArray<>(pieceCount);
        pieceIo = new PieceIoImpl();

        // 分片数量要大于0
        boolean isAboveZero = pieceCount >= 1;
        if (!isAboveZero) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
    }

    @Override
    public synchronized boolean write(long position, @NonNull byte[] source, int size) {
        if (closed) {
            return false;
        }
        //rangeStart 所在的分片号
        int pieceSliceIndex = computePieceIndex(position, sliceLength);
        // 本次要写入的长度
        int buffReadLength = size;
        // 本次写入的数据源source的开始位置
        int startSourceIndex = 0;

        // Example with sliceLength 100: writing 120 bytes at position 250 starts in piece 2 at
        // offset 50 and writes 50 bytes there, then moves to position 300, which is piece 3 at
        // offset 0, and writes the remaining 70.
        while (buffReadLength > 0) {
            // 打开分片RandomAccessFile
            RandomAccessFile file = openPieceFile(pieceSliceIndex);
            // 每个分片文件的大小
            long fileSlicePiece = sliceLength;
            // rangeStart在分片中的偏移(pieceSliceIndex编号分片的position)
            long startSeek = position - pieceSliceIndex * sliceLength;
            // 如果是最后一段分片，则要加上最后剩余的长度
            if (pieceSliceIndex >= pieceCount - 1) {
                // The last piece is longer by the remainder, e.g. totalLength 1005 with 10 pieces
                // gives 100-byte pieces 0 to 8 and a 105-byte piece 9.
                fileSlicePiece += totalLength % pieceCount;
            }
            // 分片文件剩余的长度
            int remainRead = (int) fileSlicePiece - (int) startSeek;
            // 本次要写入的长度大于分片文件剩余的长度
            if (buffReadLength > remainRead) {
                // 先写满当前分片剩余的部分
                pieceIo.write(file, fileSlicePiece, startSeek,
                        startSourceIndex, source, remainRead);
                // 本次要写入的长度
                buffReadLength = buffReadLength - remainRead;
                // The source offset and the absolute position advance together, so in the next
                // piece the offset computes to 0.
                startSourceIndex = startSourceIndex + remainRead;
                position = position + (long) remainRead;
                pieceSliceIndex++;
            } else {
                // 全部写入到一个文件中
                pieceIo.write(file, fileSlicePiece, startSeek, startSourceIndex, source,
                        buffReadLength);
                buffReadLength = 0;
                startSourceIndex = 0;
            }
        }
        return true;
    }

    /**
     * 打开
     */
    @Override
    public boolean open(@NonNull final Context context, @NonNull final File saveVideoFileToDir, final long totalLength) {
        // A zero length is rejected because sliceLength, derived from it, is later used as a
        // divisor.
        final boolean isAboveZero = totalLength != 0;
        if (!isAboveZero) {
            throw new IllegalArgumentException();
        }
        // 重新初始化
        closed = false;
        this.directory = saveVideoFileToDir;
        this.totalLength = totalLength;
        this.sliceLength = totalLength / pieceCount;
        // The result only reports whether the directory exists; no piece file is opened here.
        return saveVideoFileToDir.exists();
    }

    @Override
    public synchronized int read(long position, @NonNull byte[] source, int size) {
        //rangeStart 所在的分片号
        int pieceSliceIndex;

        if (closed) {
            return -1;
        }
        // Same mapping as computePieceIndex: positions past the start of the last piece go to the
        // last piece, and the rest use long division, done before the double cast.
        if (position > (pieceCount - 1) * sliceLength) {
            pieceSliceIndex = pieceCount - 1;
        } else {
            pieceSliceIndex = (int) ((double) (position / sliceLength) * 1.0);
        }
        // 本次要读取的长度
        int buffReadLength = size;
        // 本次最终的读取长度
        int totalReadLength = 0;
        // 在数据dest中的偏移
        int writeStart = 0;

        while (buffReadLength > 0) {
            RandomAccessFile file = openPieceFile(pieceSliceIndex);

            long fileSlicePiece = sliceLength;
            // rangeStart在分片中的偏移
            long startSeek = position - pieceSliceIndex * sliceLength;
            // 若是最后一段分片，则要加上最后剩余的长度
            if (pieceSliceIndex >= pieceCount - 1) {
                fileSlicePiece += totalLength % pieceCount;
            }
            // 分片文件剩余的长度
            int remainRead = (int) fileSlicePiece - (int) startSeek;
            // 本次要读取的长度大于分片剩余的，则先把分片剩余的读取出来
            if (buffReadLength > remainRead) {
                //将文件中的信息填充到dest中
                totalReadLength += pieceIo.read(file, fileSlicePiece, startSeek,
                        writeStart, source, remainRead);
                // 本次要读取的长度
                buffReadLength -= remainRead;
                // destStart
                writeStart += remainRead;
                //rangeStart
                position = position + (long) remainRead;
                pieceSliceIndex++;
            } else {
                // 本次最终读取的长度
                totalReadLength += pieceIo.read(file, fileSlicePiece, startSeek, writeStart, source,
                        buffReadLength);
                buffReadLength = 0;
                writeStart = 0;
            }
        }
        // The total is the sum of the pieceIo.read results, so it can be less than size when a
        // piece yields fewer bytes.
        return totalReadLength;
    }

    @Override
    public synchronized void close() {
        try {
            // closed is set first, so a read or write waiting on this monitor sees it after close
            // returns and does not reopen a piece file.
            closed = true;
            if (files.size() > 0) {
                CacheLog cacheLog = CacheLog.instance;
                if (CacheLog.isLoggable()) {
                    CacheLog.logDebug("cacheFlow close FixedPieceFileStorage");
                }
                // Each handle found at indices 0 to pieceCount - 1 is flushed through pieceIo and
                // then closed.
                for (int i = 0; i < pieceCount; i++) {
                    RandomAccessFile file = files.get(i);
                    if (file != null) {
                        pieceIo.flush(file);
                        file.close();
                    }
                }
                files.clear();
            }
        } catch (Throwable throwable) {
            // Any failure stops the loop and logs a warning; closed stays set and the remaining
            // handles stay in files.
            CacheLog.logWarning("FixedPieceFileStorage close fail: " + throwable);
        }
    }

    /**
     * pieceLength comes from the argument rather than the field, so this works on an instance that
     * has not been opened.
     */
    @Override
    public boolean isComplete(List<FileSlicePiece> sliceList, File saveVideoFileToDir, long totalLength) {
        // 每份的长度
        final long pieceLength = totalLength / pieceCount;
        int size = sliceList.size();
        for (int i = 0; i < size; i++) {
            FileSlicePiece filePiece = sliceList.get(i);
            //区间不存在
            boolean isExist = filePiece.getEnd() - filePiece.getStart() > 0;
            // Ranges whose end is not greater than their start are skipped.
            if (!isExist) {
                continue;
            }
            //检测每段数据对应的缓存文件
            long position = filePiece.getStart();
            // 每次增加一个分片长度，来检测每个分片文件是否存在
            while (position <= filePiece.getEnd()) {
                // 分片的编号
                int pieceIndex = computePieceIndex(position, pieceLength);
                // 指定分片区间中的Piece文件
                File pieceFile = new File(saveVideoFileToDir, "video-" + pieceIndex + ".piece");
                // Stepping one piece length from the range start visits each piece the range
                // touches, e.g. range 50 to 250 with pieceLength 100 checks positions 50, 150 and
                // 250, which are pieces 0, 1 and 2; a missing or empty piece file makes the result
                // false at once.
                if (!pieceFile.exists() || pieceFile.length() <= 0) {
                    CacheLog cacheLog = CacheLog.instance;
                    if (CacheLog.isLoggable()) {
                        CacheLog.logDebug("slicePiece is not exist: " + pieceFile + " "
                                + pieceFile.length() + " " + saveVideoFileToDir);
                    }
                    return false;
                } else {
                    // 每次增加一个分片长度，来检测每个分片是否存在
                    position = position + pieceLength;
                }
            }
        }
        // A list with no non-empty range counts as complete.
        return true;
    }

    /**
     * 分片号
     *
     * @param startSeek   在整个文件中的位置
     * @param sliceLength 每个分片的大小
     */
    public final int computePieceIndex(final long startSeek, final long sliceLength) {
        // Positions past the start of the last piece map to the last piece, which holds the
        // remainder: with 10 pieces of 100 bytes, position 1000 gives 9, and position 900 gives
        // 900 / 100 = 9 as well.
        int pieceIndex;
        // 最后一段分片
        if (startSeek > (pieceCount - 1) * sliceLength) {
            // 最后一段分片的序号
            pieceIndex = pieceCount - 1;
        } else {
            pieceIndex = (int) (startSeek / sliceLength);
        }
        return pieceIndex;
    }

    /**
     * 打开一个指定pieceIndex分片文件
     * 没有的话创建
     */
    public final RandomAccessFile openPieceFile(final int sliceNumber) {
        // Synchronizing on this is reentrant with read and write, which already hold the same
        // monitor. The "rw" mode creates a missing piece file, and FileNotFoundException is
        // rethrown unchecked.
        synchronized (this) {
            if (files.get(sliceNumber) == null) {
                File file = new File(directory, "video-" + sliceNumber + ".piece");
                CacheLog.logDebugTagged("FixedSliceFileStorage",
                        "createCacheSlice:" + file.getAbsolutePath());
                try {
                    files.put(sliceNumber, new RandomAccessFile(file, "rw"));
                } catch (FileNotFoundException e) {
                    throw sneakyThrow(e);
                }
            }
            return files.get(sliceNumber);
        }
    }

    // 不包装地抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at run time, so the checked exception leaves without being
        // wrapped or declared; the RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) throwable;
    }
}
