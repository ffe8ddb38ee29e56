/*
 * UTF-8 text file behind a JSON-backed storage. The constructor creates the file, and the class
 * can read it, rewrite it or copy another storage's file over it. It records the file's timestamp
 * after its own changes, so reloadTask, scheduled by FileChangeObserver, reloads the listener only
 * for changes made elsewhere.
 */
package device.oaid;

import android.os.FileObserver;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.lib.common.io.util.IoUtils;
import app.log2.Logger2;
import app.storage2.JsonStorage;
import app.storage2.MemoryStorage;
import app.outline.StringFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

/**
 * Every method blocks on file IO, so it belongs on a worker thread.
 */
@WorkerThread
public class FileStorage {

    public final File file;
    public final Runnable reloadTask;
    /**
     * Timestamp seen after this object's last write, copy or reload. It is compared with
     * file.lastModified() to detect outside changes.
     */
    public long lastModified;
    /**
     * Storage to reload. reloadTask skips a null listener and casts it to MemoryStorage, so any
     * other implementation fails there.
     */
    public ReloadListener listener;
    public FileObserver observer;

    public FileStorage(@NonNull File dir, @NonNull String fileName) {
        file = new File(dir, fileName);
        // Reloads the listening storage when the file was changed by someone else
        reloadTask = new Runnable() {
            @Override
            public void run() {
                ReloadListener listener = FileStorage.this.listener;
                if (listener != null) {
                    // Rechecked at run time because a write may have synced the timestamp during
                    // the delay.
                    if (file.lastModified() != lastModified) {
                        lastModified = file.lastModified();
                        JsonStorage storage = (MemoryStorage) listener;
                        Logger2.info("SubProcessStorage",
                                StringFormatter.builderWith("Start reload on file changed:").append(getPath()).toString());
                        storage.load();
                    }
                }
            }
        };
        // Creation failures are only logged, so a constructed object may point at a missing file,
        // and a later read then throws FileNotFoundException.
        if (!file.exists()) {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    Logger2.error("FileHelper",
                            StringFormatter.builderWith("").append(parent.getAbsolutePath()).toString());
                }
            }
            try {
                if (!file.createNewFile()) {
                    Logger2.error("FileHelper", "Failed createNewFile:" + file.getAbsolutePath());
                }
            } catch (IOException e) {
                Logger2.errorFormatted("FileHelper", "Failed createNewFile io error:%s %s", file.getAbsolutePath(), e.getMessage());
            }
        }
        // Taken after creation, so the new empty file does not trigger a reload.
        this.lastModified = file.lastModified();
    }

    public void write(CharSequence data) throws IOException {
        try {
            // Opened with append set to false, so each write replaces the whole file.
            OutputStream stream = new FileOutputStream(file, false);
            Writer writer = new OutputStreamWriter(stream, "UTF-8");
            try {
                writer.append(data);
            } finally {
                IoUtils.closeAll(writer);
            }
        } finally {
            // Runs in finally, so even a failed write syncs the timestamp and FileChangeObserver
            // treats the partial file as written by this object.
            this.lastModified = file.lastModified();
        }
    }

    public String read() throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
        try {
            // Reads in chunks of 4096 chars until end of stream; an empty file yields an empty
            // string.
            char[] buffer = new char[4096];
            int read;
            StringBuilder builder = new StringBuilder();
            while ((read = reader.read(buffer)) != -1) {
                builder.append(buffer, 0, read);
            }
            return builder.toString();
        } finally {
            IoUtils.closeAll(reader);
        }
    }

    public void copyFrom(FileStorage another) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(another.file);
            output = new FileOutputStream(file);
            int i;
            byte[] buffer = new byte[8192];
            while ((i = input.read(buffer)) != -1) {
                output.write(buffer, 0, i);
            }
            // Unlike write, the timestamp is synced only when the whole copy succeeds.
            this.lastModified = file.lastModified();
        } finally {
            IoUtils.closeAll(input, output);
        }
    }

    public String getPath() {
        return file.getAbsolutePath();
    }

    public interface ReloadListener {
    }
}
