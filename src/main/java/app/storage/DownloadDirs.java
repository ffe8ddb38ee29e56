/*
 * Resolves download directories: a root under the app's external files directory, computed once
 * when the class loads, a temp folder, and named folders under the shared public Downloads
 * directory. Both getters create the folder when it is absent and return its path.
 */
package app.storage;

import android.os.Environment;

import com.blankj.utilcode.util.LogUtils;

import app.config.AppConfig;

import java.io.File;

/**管理本应用内的下载路径
 * */
public final class DownloadDirs {
    public static final DownloadDirs INSTANCE = new DownloadDirs();
    public static final String rootPath;
    static {
        // app的下载根路径,取不到时为空串
        File externalFilesDir = AppConfig.application.getExternalFilesDir(null);
        String absolutePath;
        // The assignment inside the condition reads the path only after the directory is known to
        // be non-null.
        if (externalFilesDir == null || (absolutePath = externalFilesDir.getAbsolutePath()) == null) {
            absolutePath = "";
        }
        LogUtils.d("下载文件的根路径:"+ absolutePath);
        rootPath = absolutePath;
    }

    /**初始化temp文件夹*/
    public static String getTempDir(boolean rooDir) {
        String tempDir;
        if(rooDir){
            tempDir = rootPath + "/temp/";
        }else {
            // With rooDir false, the path is not prefixed with rootPath.
            tempDir = "/temp/";
        }
        File dir = new File(tempDir);
        if (!dir.exists()) {
            // mkdir creates only the last path level, and the path is returned whether or not this
            // succeeds.
            dir.mkdir();
        }
        return tempDir;
    }

    /**Environment.getExternalStoragePublicDirectory
     * (Environment.DIRECTORY_DOWNLOADS) 得到路径,传入子目录
     * */
    public static String getDownloadDir(String suffix) {
        String downloadDir = Environment.
                getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getPath() + File.separator+suffix;
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return downloadDir;
    }
}
