package com.milera.inkstone.util;

import com.milera.androidxx.lang.Progress;
import com.milera.inkstone.lang.AbortSignal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copies that can be aborted and report progress; quiet closing.
 * A null abort signal never aborts; a null progress is not reported.
 */
public class IOUtil {

    private static final int BUFFER_SIZE = 8 * 1024;

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
                // quietly
            }
        }
    }

    /**
     * Copies everything from in to out; returns the number of bytes copied.
     */
    public static long copy(InputStream in, OutputStream out, AbortSignal abortSignal, Progress progress) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int read;
        AbortUtil.throwIfAbort(abortSignal == null ? NEVER : abortSignal);
        while ((read = in.read(buffer)) != -1) {
            AbortUtil.throwIfAbort(abortSignal == null ? NEVER : abortSignal);
            out.write(buffer, 0, read);
            count += read;
            Progress.set(progress, count);
        }
        out.flush();
        return count;
    }

    public static long copy(InputStream in, File to, AbortSignal abortSignal, Progress progress) throws Exception {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(to);
            return copy(in, out, abortSignal, progress);
        } finally {
            closeQuietly(out);
        }
    }

    public static long copy(File from, File to, AbortSignal abortSignal, Progress progress) throws Exception {
        FileInputStream in = null;
        try {
            in = new FileInputStream(from);
            return copy(in, to, abortSignal, progress);
        } finally {
            closeQuietly(in);
        }
    }

    public static long copy(byte[] from, OutputStream out, AbortSignal abortSignal, Progress progress) throws Exception {
        return copy(new ByteArrayInputStream(from), out, abortSignal, progress);
    }

    public static byte[] readAll(InputStream in, AbortSignal abortSignal, Progress progress) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out, abortSignal, progress);
        return out.toByteArray();
    }

    public static byte[] readAll(File file, AbortSignal abortSignal, Progress progress) throws Exception {
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return readAll(in, abortSignal, progress);
        } finally {
            closeQuietly(in);
        }
    }

    private static final AbortSignal NEVER = new AbortSignal() {
        @Override
        public boolean isAbort() {
            return false;
        }
    };

    private IOUtil() {
    }
}
