package app.webview.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.base2.BaseApplication;

/**
 * Offline H5 modules: each module is unzipped under files/webH5/&lt;module&gt; from the bundled
 * asset zip or from a newer package the page downloaded (mtcommand://downloadmodule). What was
 * unpacked (time, size, app version, zip size, downloaded file name) is recorded in the
 * "webview_h5_module" preferences so a module is unzipped again only when it changed.
 */
public final class H5ModuleManager {

    /** Folder under the app's files dir that holds the modules. */
    public static final String DEFAULT = "webH5";

    private static final String PREFS = "webview_h5_module";

    /** 1001 idle, 1002 checking, 1003 unzipping (see ModuleUnzipTask). */
    public static volatile int status = 1001;
    /** True while a module package is downloading; one download at a time. */
    public static volatile boolean isDownloading;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "webview-module");
        t.setDaemon(true);
        return t;
    });

    private H5ModuleManager() {
    }

    /** Told the module status on the UI thread: 1002 refreshing, 1003 unzipping, 1004 ready, 1005 failed. */
    public interface ModuleCallback {
        void runOnUi(int status, boolean fromUnzip);
    }

    /** A view that loads its page once its module is ready. */
    public interface Callback extends ModuleCallback {
    }

    /** Checks (and unzips if needed) a module, then tells the callback. */
    public static void openWithCallback(String moduleName, String moduleId, ModuleCallback callback) {
        load(moduleName, moduleId, callback);
    }

    public static void load(String moduleName, String moduleId, ModuleCallback callback) {
        EXECUTOR.execute(new ModuleUnzipTask(moduleName, moduleId, callback));
    }

    /** The modules can be stored only where the app has a files dir. */
    public static boolean isAvailable() {
        Context context = BaseApplication.sApplication;
        return context != null && context.getFilesDir() != null;
    }

    public static File getModuleDir(String moduleName) {
        if (!isAvailable() || TextUtils.isEmpty(moduleName)) {
            return null;
        }
        return new File(new File(BaseApplication.sApplication.getFilesDir(), DEFAULT), moduleName);
    }

    /** Where a downloaded package of the module waits to be unzipped (the module dir itself). */
    public static File getOnlineDir(String moduleName) {
        return getModuleDir(moduleName);
    }

    private static SharedPreferences prefs() {
        return BaseApplication.sApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getModuleFileName(String moduleName) {
        return prefs().getString("file_" + moduleName, null);
    }

    public static void setModuleFileName(String moduleName, String fileName) {
        if (fileName == null) {
            prefs().edit().remove("file_" + moduleName).apply();
        } else {
            prefs().edit().putString("file_" + moduleName, fileName).apply();
        }
    }

    /** Forgets the downloaded package of the module; the second argument is unused. */
    public static void clearOnlineRecord(String moduleName, Object unused) {
        setModuleFileName(moduleName, null);
    }

    public static long getRecordedModifiedTime(String moduleName) {
        return prefs().getLong("time_" + moduleName, 0L);
    }

    public static void setModifiedTime(String moduleName, long time) {
        prefs().edit().putLong("time_" + moduleName, time).apply();
    }

    public static long getRecordedSize(String moduleName) {
        return prefs().getLong("size_" + moduleName, 0L);
    }

    public static void saveFileSize(String moduleName, long size) {
        prefs().edit().putLong("size_" + moduleName, size).apply();
    }

    public static int getRecordedVersion(String moduleId) {
        return prefs().getInt("version_" + moduleId, 0);
    }

    public static void saveRecordedVersion(String moduleId, int versionCode) {
        prefs().edit().putInt("version_" + moduleId, versionCode).apply();
    }

    public static long getRecordedZipSize(String moduleId) {
        return prefs().getLong("zip_" + moduleId, 0L);
    }

    public static void saveRecordedZipSize(String moduleId, long size) {
        prefs().edit().putLong("zip_" + moduleId, size).apply();
    }

    /** Size of the bundled asset zip, or -1 when there is none. */
    public static long getZipSize(String moduleId) {
        try (InputStream in = BaseApplication.sApplication.getAssets().open(moduleId)) {
            return in.available();
        } catch (IOException e) {
            return -1L;
        }
    }

    /** True when the unpacked dir's time or total size differ from what was recorded. */
    public static boolean isModifiedSince(File dir, long recordedTime, long recordedSize) {
        return dir.lastModified() != recordedTime || WebViewUtils.getFileSize(dir) != recordedSize;
    }

    /**
     * Unzips the stream into dir; entries that would land outside dir are refused. False when
     * any entry fails.
     */
    public static boolean unzipStream(InputStream inputStream, File dir) throws IOException {
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        String root = dir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(inputStream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        return true;
    }

    /** The file path behind a file: or media content: URI, or null. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return index < 0 ? null : cursor.getString(index);
                }
            } catch (Exception e) {
                WebViewUtils.logError("CommonWebView", e.toString(), e);
            }
        }
        return null;
    }
}
