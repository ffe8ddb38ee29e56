/*
 * Implements DataCache as an append-only log in a memory-mapped file named "apm" in the app cache
 * directory. The first four bytes hold the write position. Each put appends a 4-byte info length,
 * an info string "tag-time-size" and the payload, then updates the stored position and forces it
 * to disk. readCaches scans records from offset 4 up to that position and restores it afterwards.
 */
package com.renvozo.library.optimus.apm.cache;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.renvozo.library.optimus.apm.Apm;
import com.renvozo.library.optimus.apm.utils.ApmLogger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class FileCache extends DataCache{

    /**
     * The buffer position is the next write offset. The field stays null when the file could not
     * be opened, so put returns false and readCaches returns empty lists.
     */
    private MappedByteBuffer mByteBuffer;
    private RandomAccessFile mCacheFile;

    public FileCache() {
        super();
        openFile();
    }

    private void openFile() {
        String cacheFilePath = getCacheFilePath();
        if(!TextUtils.isEmpty(cacheFilePath)) {
            try {
                mCacheFile = new RandomAccessFile(new File(cacheFilePath), "rw");
                // The file is sized to 10 MB, but only its first 5 MB are mapped, and records are
                // written only inside that region.
                mCacheFile.setLength(10*1024*1024);
                mByteBuffer = mCacheFile.getChannel().map(FileChannel.MapMode.READ_WRITE, 0,
                        5 * 1024 * 1024);
                // A new, zero-filled file yields 0, which leaves the position at 4 after getInt,
                // so the first record starts at offset 4.
                int index = mByteBuffer.getInt();
                if (index > 0) {
                    mByteBuffer.position(index);
                }
            } catch (Throwable e) {
                ApmLogger.w("apm open cache file field!", e);
            }
        }
    }

    /***
     * 缓存文件的存放路径
     */
    public String getCacheFilePath() {
        // Creates the file if it is absent. Returns an empty string when there is no context or on
        // error, and openFile then skips opening.
        Context context = Apm.getContext();
        if(context != null) {
            try {
                File cacheDir = context.getCacheDir();
                File cacheFile = new File(cacheDir, "apm");
                if(!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                return cacheFile.getAbsolutePath();
            } catch (Throwable e) {
                ApmLogger.d("apm create cache file failed!", e);
            }
        }
        return "";
    }

    @Override
    public synchronized boolean put(String tag, byte[] data) {
        long time = System.currentTimeMillis();
        // Data must be non-null, and tags must not contain '-' because readOne splits on it. With
        // tag "net", time 123 and 5 bytes of data, the info is "net-123-5" (9 bytes) and the
        // record takes 4+9+5=18 bytes.
        byte[] info = String.format(Locale.ENGLISH, "%s-%s-%d", tag, time, data.length).getBytes();
        ByteBuffer buf = ByteBuffer.allocate(4 + info.length + data.length);
        buf.putInt(info.length);
        buf.put(info);
        buf.put(data);
        if (mByteBuffer == null) {
            return false;
        }
        mByteBuffer.put(buf.array());
        // The absolute putInt stores the new end offset without moving the position, and force
        // flushes the record and the header to the file.
        mByteBuffer.putInt(0, mByteBuffer.position());
        mByteBuffer.force();
        return true;
    }

    @Override
    public synchronized List<CacheBean> readCaches() {
        return readCaches(null);
    }

    @Override
    public synchronized List<CacheBean> readCaches(String tag) {
        if (mByteBuffer == null) {
            return new LinkedList<>();
        }
        // The saved position marks the end of valid data. Reading starts past the 4-byte header,
        // and the position is restored so later puts append.
        int index = mByteBuffer.position();
        mByteBuffer.position(0);
        mByteBuffer.getInt();
        CacheBean cacheBean;
        List<CacheBean> result = new LinkedList<>();
        // Reads every record up to the write position.
        while (mByteBuffer.position() < index) {
            cacheBean = readOne(mByteBuffer, tag);
            if (cacheBean != null) {
                result.add(cacheBean);
            }
        }
        mByteBuffer.position(index);
        return result;
    }

    @Override
    public List<CacheBean> readCaches(String tag, int count) {
        return null;
    }

    private CacheBean readOne(ByteBuffer buffer, String tag) {
        // A length of zero or less yields null.
        int len = buffer.getInt();
        // A record is consumed in full even when its tag does not match, so the scan stays aligned
        // on record boundaries.
        CacheBean cacheBean = null;
        if (len > 0) {
            try {
                byte[] info = new byte[len];
                buffer.get(info, 0, len);
                String infoStr = new String(info);
                String[] args = infoStr.split("-");
                String cTag = args[0];
                long time = Long.valueOf(args[1]);
                int size = Integer.valueOf(args[2]);
                byte[] bytes = new byte[size];
                buffer.get(bytes, 0, size);
                // A null tag matches every record.
                if(tag == null || tag.equals(cTag)) {
                    cacheBean = new CacheBean(bytes, time, cTag);
                }
            } catch (Throwable e) {
                ApmLogger.e("apm read cache one failed!", e);
            }
        }
        return cacheBean;
    }

    @Override
    public void remove(CacheBean cacheBean) {

    }

    @Override
    public long getCachesDataCount() {
        return 0;
    }
}
