package com.milera.androidxx.util;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.Progress;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream copies that stop (NotAvailableException) once their owner is no longer available, and
 * report progress (a null owner never stops it); quiet closing.
 */
public class IoUtil {

    private static final int BUFFER_SIZE = 8 * 1024;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
                // quietly
            }
        }
    }

    public static long copy(InputStream in, OutputStream out, Available available, Progress progress) throws Exception {
        byte[] buffer = new byte[BUFFER_SIZE];
        long count = 0;
        int read;
        checkAvailable(available);
        while ((read = in.read(buffer)) != -1) {
            checkAvailable(available);
            out.write(buffer, 0, read);
            count += read;
            Progress.set(progress, count);
        }
        out.flush();
        return count;
    }

    public static long copy(byte[] from, OutputStream out, Available available, Progress progress) throws Exception {
        return copy(new ByteArrayInputStream(from), out, available, progress);
    }

    public static long copy(File from, OutputStream out, Available available, Progress progress) throws Exception {
        FileInputStream in = null;
        try {
            in = new FileInputStream(from);
            return copy(in, out, available, progress);
        } finally {
            close(in);
        }
    }

    public static long copy(InputStream in, File to, Available available, Progress progress) throws Exception {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(to);
            return copy(in, out, available, progress);
        } finally {
            close(out);
        }
    }

    public static byte[] readAll(InputStream in, Available available, Progress progress) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out, available, progress);
        return out.toByteArray();
    }

    public static String readAllAsString(InputStream in, Available available, Progress progress) throws Exception {
        return new String(readAll(in, available, progress), UTF_8);
    }

    public static List<String> readAllLines(InputStream in, Available available, Progress progress) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(readAll(in, available, progress)), UTF_8));
        List<String> lines = new ArrayList<>();
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    /**
     * A null owner never stops the copy.
     */
    private static void checkAvailable(Available available) {
        if (available != null) {
            AvailableUtil.mustAvailable(available);
        }
    }

    private IoUtil() {
    }
}
