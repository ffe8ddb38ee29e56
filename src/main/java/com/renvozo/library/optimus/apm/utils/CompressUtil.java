/*
 * Prepares a list of ApmFile entries by zipping their files, tail-trimming them, or both. Each
 * changed entry is replaced in place, and the new files are handed back. compressApmFileIfNeeded
 * calls compress to write a single-entry zip beside the source and then passes that zip to
 * trimFile, or calls trimFile alone when no compression is wanted. trimFile copies the last
 * trimSize bytes into a sibling file prefixed "tirm_". Both helpers signal failure by leaving no
 * output file, so callers test existence instead of catching exceptions.
 */
package com.renvozo.library.optimus.apm.utils;

import app.outline.StringFormatter;

import com.renvozo.library.optimus.apm.ApmCall;
import com.renvozo.library.optimus.apm.File.ApmFile;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩文件类
 *
 */

public class CompressUtil {
    private static final String ZIP_FILE_SUFFIX = ".zip";

    /**
     * 压缩成ZIP
     *
     * @param srcFile         要压缩的文件
     * @param outPath         压缩文件的路径
     * @param srcFilename     压缩包内的条目名
     */

    private static void compress(File srcFile, String outPath,
                                 String srcFilename) {
        // Writes srcFile as a single entry named srcFilename into a new zip at outPath, replacing
        // any file already there. IO errors are logged and the partial zip is removed; callers
        // judge success by whether the zip file exists.
        byte[] buf = new byte[1024];
        // Streams are declared outside the try so the catch can close whichever ones were opened
        // before the failure.
        ZipOutputStream outputStream = null;
        FileOutputStream fileOutputStream = null;
        FileInputStream in = null;
        try {
            fileOutputStream = new FileOutputStream(outPath);
            outputStream = new ZipOutputStream(fileOutputStream);
            in = new FileInputStream(srcFile);
            outputStream.putNextEntry(new ZipEntry(srcFilename));
            int len;
            // read returns -1 at end of file and may return fewer than 1024 bytes, so only len
            // bytes are written on each pass.
            while ((len = in.read(buf)) > 0) {
                outputStream.write(buf, 0, len);
            }
            in.close();
            outputStream.closeEntry();
            outputStream.close();
        } catch (IOException e) {
            ApmLogger.e(e);
            closeQuietly(in);
            closeQuietly(outputStream);
            closeQuietly(fileOutputStream);
            // Closing first releases the handle, and deleting the partial zip makes the failure
            // visible to callers as a missing file.
            new File(outPath).delete();
        }
    }

    /**
     * Null-tolerant close for error paths: a failing close is logged, never thrown, so cleanup
     * continues with the next stream.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            ApmLogger.e(e);
        }
    }

    /**
     * Mutates apmFiles in place and returns the files it created so the caller can delete them
     * later. It returns null for a null list, or when call is cancelled, which is checked before
     * each entry. Entries that are null, or that need neither compression nor a positive trim
     * size, are left untouched.
     */
    public static List<File> compressApmFileIfNeeded(List<ApmFile> apmFiles, @Deprecated boolean needDeleteFile, ApmCall call) {
        if (apmFiles == null) {
            return null;
        }
        final int size = apmFiles.size();
        List<File> deleteFiles = new ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            if (call.isCanceled()) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("compressApmFile cancel!");
                }
                return null;
            }
            final ApmFile apmFile = apmFiles.get(index);
            if (apmFile == null || (!apmFile.needCompress() && apmFile.getTrimSize() <= 0L)) {
                continue;
            }
            File srcFile = apmFile.getFile();
            if (srcFile != null && srcFile.exists()) {
                File dstFile = null;
                // When compressing, the zip becomes the input to trimFile. Passing true lets
                // trimFile delete that intermediate zip once a trimmed copy exists, while the
                // original source is kept.
                if (apmFile.needCompress()) {
                    final String srcFilename = srcFile.getName();
                    final File parentFile = srcFile.getParentFile();
                    dstFile = new File(parentFile.getAbsolutePath(), StringFormatter.format(srcFilename, ZIP_FILE_SUFFIX));
                    compress(srcFile, dstFile.getAbsolutePath(), srcFilename);
                    dstFile = trimFile(apmFile.getTrimSize(), dstFile, true);
                } else {
                    dstFile = trimFile(apmFile.getTrimSize(), srcFile, false);
                }
                // trimFile returns the very same File object when it wrote nothing, so this
                // identity test keeps an unchanged source out of the returned list. A zip whose
                // compression failed is excluded by exists().
                if (dstFile != null && dstFile != srcFile && dstFile.exists()) {
                    deleteFiles.add(dstFile);
                    apmFiles.set(index, new ApmFile(apmFile.getType(), dstFile));
                }
            }
        }
        return deleteFiles;
    }

    /**
     * Returns a new file holding the last trimSize bytes of srcFile. It returns srcFile itself
     * when trimSize is zero or negative, the file is missing, the file is not larger than
     * trimSize, or the copy fails.
     */
    private static File trimFile(long trimSize, File srcFile, boolean needDeleteFile) {
        if (trimSize <= 0L || !srcFile.exists()) {
            return srcFile;
        }
        RandomAccessFile ras = null;
        File dstFile = null;
        FileOutputStream fileOutputStream = null;
        try {
            long srcFileSize = srcFile.length();
            if (trimSize >= srcFileSize) {
                if (ApmLogger.isLogOpen()) {
                    ApmLogger.d("trimSize large than srcFileSize " + trimSize);
                }
                return srcFile;
            }
            ras = new RandomAccessFile(srcFile, "r");
            // Seeking to length minus trimSize keeps the tail: a 10000-byte file with trimSize
            // 4096 starts at 5904 and copies 4096 bytes. The size check above already makes pos
            // positive, and the clamp keeps seek valid regardless.
            long pos = ras.length() - trimSize;
            ras.seek(pos >= 0 ? pos : 0L);
            String srcFilename = srcFile.getName();
            File parentFile = srcFile.getParentFile();
            dstFile = new File(parentFile.getAbsolutePath(), "tirm_" + srcFilename);
            fileOutputStream = new FileOutputStream(dstFile);
            byte[] buf = new byte[8192];
            int len;
            while ((len = ras.read(buf, 0, buf.length)) != -1) {
                fileOutputStream.write(buf, 0, len);
            }
        } catch (IOException e) {
            ApmLogger.e(e);
            if (dstFile != null) {
                closeQuietly(fileOutputStream);
                dstFile.delete();
            }
        } finally {
            try {
                if (ras != null) {
                    ras.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException closeError) {
                ApmLogger.e(closeError);
            }
        }
        // Success is judged by the destination existing; a failed copy removes it.
        if (dstFile != null && dstFile.exists()) {
            if (ApmLogger.isLogOpen()) {
                ApmLogger.d("tirm file to " + trimSize);
            }
            if (needDeleteFile) {
                srcFile.delete();
            }
            srcFile = dstFile;
        } else if (ApmLogger.isLogOpen()) {
            ApmLogger.d("failed , tirm file to " + trimSize);
        }
        return srcFile;
    }
}
