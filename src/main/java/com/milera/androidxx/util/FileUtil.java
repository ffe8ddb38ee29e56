/*
 * Creates, sizes and deletes files and folders without throwing, reporting failure as false or
 * null, and builds names for new files. Most helpers rely on createDirQuietly, which treats an
 * existing folder as success, and on createEmptyFileQuietly, which refuses files that already
 * exist. Public photo files go into an app-named subfolder of DCIM or Pictures under a timestamp
 * name, and app folders fall back from external to internal storage. The url helpers cut off the
 * query and fragment before taking the file name.
 */
package com.milera.androidxx.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import androidx.annotation.CheckResult;
import android.text.TextUtils;

import com.milera.androidxx.Axx;
import com.milera.androidxx.AxxLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * Gives a per-process subfolder of the internal cache, named by ProcessUtil, or null when
     * there is no cache dir or the folder cannot be made.
     */
    public static @CheckResult File getPrivateProcessCacheDirQuietly() {
        Context context = ContextUtil.get();
        File cacheDir = context.getCacheDir();
        File processCacheDir = null;
        if (cacheDir != null) {
            processCacheDir = new File(cacheDir, ProcessUtil.getSimpleProcessName());
            if (!createDirQuietly(processCacheDir)) {
                AxxLog.d(TAG + " getPrivateProcessCacheDirQuietly fail, path: " + processCacheDir.getAbsolutePath());
                processCacheDir = null;
            }
        }

        return processCacheDir;
    }

    public static @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) long getAvailableSpaceQuietly(File path) {
        long availableSpace = 0;

        if (path != null && path.exists()) {
            int sdkVer = Build.VERSION.SDK_INT;
            StatFs statFs = new StatFs(path.getAbsolutePath());
            // Before API 18 the int block count is cast to long before multiplying, so the product
            // of two ints cannot overflow on large volumes.
            if (sdkVer < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableSpace = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            } else {
                availableSpace = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
            }
        }

        // This runs on every call, so a null or missing path is logged and returns 0.
        AxxLog.d(TAG + " getAvailableSpace " + path + "'size: " + SizeUtil.getHumanSizeFromByte(availableSpace));

        return availableSpace;
    }

    public static boolean createDirQuietly(File dir) {
        boolean success = false;

        if (dir != null) {
            // The result of mkdirs is ignored and the checks below decide, so a folder that
            // already existed or was made by another caller still counts as success.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            if (dir.isDirectory() && dir.exists()) {
                success = true;
            }
        }

        return success;
    }

    public static boolean deleteFileQuietly(File file) {
        boolean success = true;

        // Null and missing files count as already deleted and return true.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
                success = !file.exists();
            } else if (file.isDirectory()) {
                // Children are deleted depth first, and the first failure stops the walk, leaving
                // the folder and the remaining children in place. When listFiles returns null, the
                // code goes straight to deleting the folder itself.
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        if (!deleteFileQuietly(child)) {
                            success = false;
                            break;
                        }
                    }
                }
                if (success) {
                    file.delete();
                    success = !file.exists();
                }
            } else {
                success = false; // 未类型
            }
        }

        return success;
    }

    /**
     * An empty or null path returns true, because nothing needs deleting.
     */
    public static boolean deleteFileQuietly(String filePath) {
        return TextUtils.isEmpty(filePath) || deleteFileQuietly(new File(filePath));
    }

    /**
     * Returns true only if the file did not exist before and was created.
     */
    public static boolean createEmptyFileQuietly(File file) {
        boolean success = false;
        if (file != null) {
            File dir = file.getParentFile();
            // A null parent means a bare relative name. A missing parent is created first, and a
            // file that already exists makes the result false.
            if ((dir == null || dir.exists() || createDirQuietly(dir)) && !file.exists()) {
                try {
                    // An IOException is printed and swallowed; success is judged only by whether a
                    // regular file now exists.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (file.exists()) {
                    if (file.isFile()) {
                        success = true;
                    } else {
                        // unknown state
                    }
                } else {
                    // create fail
                }
            }
        }
        return success;
    }

    /**
     * Makes an empty file under DCIM, in a subfolder named after the app, with a name of
     * year-to-millisecond digits plus imageSuffix. Returns the file, or null.
     */
    public static @CheckResult File createEmptyDCIMFileQuietly(String imageSuffix) {
        File dcimFile = null;

        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (dcimDir != null) {
            String photoSubDir;
            {
                photoSubDir = Axx.getBuildConfigAdapter().getAppName();
            }

            String photoBaseName;
            {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                photoBaseName = formatter.format(new Date());
            }
            // The suffix is used as given, so it needs its own dot; an empty or null suffix
            // defaults to .jpg.
            if (TextUtils.isEmpty(imageSuffix)) {
                imageSuffix = ".jpg";
            }
            String dcimPhotoPath = photoSubDir + "/" + photoBaseName + imageSuffix;
            try {
                File newEmptyFile = new File(dcimDir, dcimPhotoPath);
                // Two calls in the same millisecond map to one name, and the second gets null
                // because that file already exists.
                if (createEmptyFileQuietly(newEmptyFile)) {
                    dcimFile = newEmptyFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dcimFile;
    }

    /**
     * Same as createEmptyDCIMFileQuietly, but under the public Pictures folder.
     */
    public static @CheckResult File createEmptyPictureFileQuietly(String imageSuffix) {
        File pictureFile = null;

        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (pictureDir != null) {
            String photoSubDir;
            {
                photoSubDir = Axx.getBuildConfigAdapter().getAppName();
            }

            String photoBaseName;
            {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
                photoBaseName = formatter.format(new Date());
            }
            if (TextUtils.isEmpty(imageSuffix)) {
                imageSuffix = ".jpg";
            }
            String dcimPhotoPath = photoSubDir + "/" + photoBaseName + imageSuffix;
            try {
                File newEmptyFile = new File(pictureDir, dcimPhotoPath);
                if (createEmptyFileQuietly(newEmptyFile)) {
                    pictureFile = newEmptyFile;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pictureFile;
    }

    /**
     * Returns the public Downloads folder after making sure it exists, or null.
     */
    public static @CheckResult File getGlobalDownloadDirQuietly() {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (downloadDir != null) {
            if (!createDirQuietly(downloadDir)) {
                downloadDir = null;
            }
        }

        return downloadDir;
    }



    /**
     * The app's media folder on external storage (private to the app), else its internal files.
     */
    public static File getAppMediaDir() {
        Context context = ContextUtil.get();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // When external storage gives no folder, or the folder cannot be made, files/media in
        // internal storage is used instead.
        if (dir == null || !createDirQuietly(dir)) {
            dir = new File(context.getFilesDir(), "media");
            createDirQuietly(dir);
        }
        return dir;
    }

    /**
     * The app's cache folder, external when there is one.
     */
    public static File getAppCacheDir() {
        Context context = ContextUtil.get();
        File dir = context.getExternalCacheDir();
        // Falls back to the internal cache folder, which is returned without further checks.
        if (dir == null || !createDirQuietly(dir)) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * Throwing counterpart of createDirQuietly, for callers that cannot go on without the folder.
     */
    public static void createDir(File dir) {
        if (!createDirQuietly(dir)) {
            throw new IllegalStateException("create dir fail " + dir);
        }
    }

    /**
     * Creates a new empty file named prefix + time + extension in dir; null when that fails.
     */
    public static File createNewTmpFileQuietly(String prefix, String extension, File dir) {
        if (dir == null || !createDirQuietly(dir)) {
            return null;
        }
        // A null extension means no suffix, and a missing dot is added, so png and .png both give
        // .png.
        String suffix = extension == null ? "" : extension;
        if (suffix.length() > 0 && !suffix.startsWith(".")) {
            suffix = "." + suffix;
        }
        // createNewFile returns false when the name is taken, so up to ten names that differ in
        // the trailing index are tried, such as img_<millis>_0.png and then img_<millis>_1.png. An
        // exception ends the search with null.
        for (int i = 0; i < 10; i++) {
            File file = new File(dir, prefix + "_" + System.currentTimeMillis() + "_" + i + suffix);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (Exception e) {
                AxxLog.d(TAG + " createNewTmpFileQuietly fail " + e);
                return null;
            }
        }
        return null;
    }

    /**
     * The last path segment of the url, without query or fragment.
     */
    public static String getFilenameFromUrl(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        // The query and then the fragment are cut before the last slash is found. a/b.jpg?x=1#top
        // gives b.jpg, a name with no slash comes back whole, and a trailing slash gives an empty
        // string.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /**
     * The extension of the url's file name with its dot (".jpg"), or "" when it has none.
     */
    public static String getFileExtensionFromUrl(String url) {
        String filename = getFilenameFromUrl(url);
        if (filename == null) {
            return "";
        }
        // The last dot wins, so b.tar.gz gives .gz; a null url or a name without a dot gives an
        // empty string.
        int dot = filename.lastIndexOf('.');
        return dot >= 0 ? filename.substring(dot) : "";
    }

    /**
     * A content uri through the app's FileProvider where one is declared, else a file uri.
     */
    public static android.net.Uri getFileUri(File file) {
        Context context = ContextUtil.get();
        try {
            // The authority is the package name plus .fileprovider. When getUriForFile throws, for
            // instance because no such provider covers the file, a plain file uri is returned.
            return androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            return android.net.Uri.fromFile(file);
        }
    }

    /**
     * Lets the app that receives the intent read and write the uris it carries.
     */
    public static void addGrantUriPermission(android.content.Intent intent) {
        intent.addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
                | android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

}
