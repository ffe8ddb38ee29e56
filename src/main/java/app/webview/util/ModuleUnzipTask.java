/*
 * Decides whether an H5 module's files must be extracted and, if so, extracts them, reporting each
 * state to an optional callback through runOnUi. The zip comes either from a downloaded package
 * whose file name is recorded for the module in its online dir, or from the app asset named by the
 * module id. After a successful extraction it records the dir's modified time and size. Asset
 * extractions also record the zip size and app version code, which the next run compares to decide
 * whether to extract again. The static H5ModuleManager.status gates every task.
 */
package app.webview.util;

import android.text.TextUtils;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ModuleUnzipTask implements Runnable {
    public final H5ModuleManager.ModuleCallback callback;
    public final String moduleId;
    public final String moduleName;

    public ModuleUnzipTask(String moduleName, String moduleId, H5ModuleManager.ModuleCallback moduleCallback) {
        this.moduleName = moduleName;
        this.moduleId = moduleId;
        this.callback = moduleCallback;
    }

    // Status codes: 1001 idle, 1002 checking, 1003 unzipping, 1004 module ready, 1005 failed
    @Override
    public final void run() {
        String moduleName = this.moduleName;
        String moduleId = this.moduleId;
        H5ModuleManager.ModuleCallback moduleCallback = this.callback;
        // The whole check and unzip holds the H5ModuleManager class lock, so two tasks never unzip at
        // once.
        synchronized (H5ModuleManager.class) {
            // Any status other than idle skips all work and leaves status unchanged; of those,
            // only 1003 is passed on to the callback.
            int status = H5ModuleManager.status;
            if (status != 1001) {
                if (status == 1003 && moduleCallback != null) {
                    moduleCallback.runOnUi(1003, false);
                }
            } else {
                H5ModuleManager.status = 1002;
                // An unavailable manager reports 1005, and the status then falls back to idle
                // below.
                if (!H5ModuleManager.isAvailable()) {
                    if (moduleCallback != null) {
                        moduleCallback.runOnUi(1005, false);
                    }
                } else if (!TextUtils.isEmpty(moduleName)) {
                    File moduleDir = H5ModuleManager.getModuleDir(moduleName);
                    if (moduleDir != null) {
                        File onlineDir = H5ModuleManager.getOnlineDir(moduleName);
                        boolean needUnzip = false;
                        File onlineFile = null;
                        if (onlineDir != null) {
                            // A recorded download that has vanished has its record cleared, and
                            // the run falls through to the local checks as if no download existed.
                            String moduleFileName = H5ModuleManager.getModuleFileName(moduleName);
                            if (!TextUtils.isEmpty(moduleFileName)) {
                                File file = new File(onlineDir, moduleFileName);
                                if (file.exists()) {
                                    WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块存在在线新版本");
                                    needUnzip = true;
                                    onlineFile = file;
                                } else {
                                    WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块新版本下载文件已丢失");
                                    H5ModuleManager.clearOnlineRecord(moduleName, null);
                                }
                            }
                        }
                        // Local checks need a module id: with no download and an empty id,
                        // needUnzip stays false and the callback gets 1004 without any extraction.
                        // The checks stop at the first mismatch, in this order: missing dir,
                        // changed modified time or size, changed app version code, changed asset
                        // zip size.
                        if (!needUnzip && !TextUtils.isEmpty(moduleId)) {
                            if (!moduleDir.exists()) {
                                WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块不存在");
                                needUnzip = true;
                            } else if (H5ModuleManager.isModifiedSince(moduleDir, H5ModuleManager.getRecordedModifiedTime(moduleName), H5ModuleManager.getRecordedSize(moduleName))) {
                                WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块最后修改时间不一致，重新解压");
                                // A dir that changed since the last record is deleted, so the
                                // asset is unpacked into an empty dir.
                                AppUtils3.deleteFile(moduleDir, true);
                                needUnzip = true;
                            } else {
                                int recordedVersion = H5ModuleManager.getRecordedVersion(moduleId);
                                if (WebViewUtils.getVersionCode() != recordedVersion) {
                                    WebViewUtils.logInfo("MTCommandWebH5Utils", moduleId + "模块最后版本号不一致，重新解压");
                                    needUnzip = true;
                                } else {
                                    long recordedZipSize = H5ModuleManager.getRecordedZipSize(moduleId);
                                    long zipSize = H5ModuleManager.getZipSize(moduleId);
                                    if (zipSize != recordedZipSize) {
                                        WebViewUtils.logInfo("MTCommandWebH5Utils", moduleId + "模块最后zip大小不一致，重新解压");
                                        needUnzip = true;
                                    }
                                }
                            }
                        }
                        if (needUnzip) {
                            H5ModuleManager.status = 1003;
                            if (moduleCallback != null) {
                                moduleCallback.runOnUi(1003, false);
                            }
                            InputStream inputStream = null;
                            // Stays 0 for a downloaded package; it is only saved for asset
                            // extractions.
                            int zipSize = 0;
                            // Only an IOException marks the unzip as failed
                            boolean success = true;
                            try {
                                if (onlineFile == null) {
                                    // Reached only when needUnzip came from the local checks,
                                    // which require a non-empty module id, so the asset name is
                                    // never empty here.
                                    inputStream = BaseApplication.sApplication.getAssets().open(moduleId);
                                    // available() on the fresh asset stream is taken as the zip
                                    // size and compared with the recorded one on later runs; it is
                                    // read before unzipping consumes the stream.
                                    zipSize = inputStream.available();
                                } else {
                                    inputStream = new FileInputStream(onlineFile);
                                }
                                // The boolean from unzipStream also sets success, so a false
                                // return fails the run just as an IOException does.
                                success = H5ModuleManager.unzipStream(inputStream, moduleDir);
                            } catch (IOException e) {
                                WebViewUtils.logError("CommonWebView", e.toString(), e);
                                success = false;
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException closeError) {
                                        WebViewUtils.logError("CommonWebView", closeError.toString(), closeError);
                                    }
                                }
                                // This sits in finally, so the downloaded package and its record
                                // are removed whether or not extraction succeeded; the next run
                                // then falls back to the asset checks.
                                if (onlineFile != null) {
                                    AppUtils3.deleteWithRename(onlineFile);
                                    H5ModuleManager.clearOnlineRecord(moduleName, null);
                                    WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块删除在线压缩包文件");
                                }
                                WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块解压" + (success ? "成功" : "失败"));
                                if (success) {
                                    long lastModified = moduleDir.lastModified();
                                    // File.lastModified returns 0 for a missing dir or on error,
                                    // and then no modified time is recorded.
                                    if (lastModified > 0) {
                                        WebViewUtils.logInfo("MTCommandWebH5Utils", moduleName + "模块设置最后修改时时间");
                                        H5ModuleManager.setModifiedTime(moduleName, lastModified);
                                    }
                                    H5ModuleManager.saveFileSize(moduleName, WebViewUtils.getFileSize(moduleDir));
                                    // Only asset extractions store zip size and version, so a
                                    // downloaded package never overwrites the baseline the asset
                                    // checks compare against.
                                    if (onlineFile == null && !TextUtils.isEmpty(moduleId)) {
                                        H5ModuleManager.saveRecordedZipSize(moduleId, zipSize);
                                        H5ModuleManager.saveRecordedVersion(moduleId, WebViewUtils.getVersionCode());
                                    }
                                }
                            }
                            if (moduleCallback != null) {
                                // The second argument is true only here, after an extraction was
                                // attempted. For example, a missing module dir with a working
                                // asset gives 1003, then 1004 with true.
                                moduleCallback.runOnUi(success ? 1004 : 1005, true);
                            }
                        } else if (moduleCallback != null) {
                            // Nothing to extract, so the module is reported ready without the
                            // attempted flag.
                            moduleCallback.runOnUi(1004, false);
                        }
                    }
                }
                // Back to idle after every run that got past idle, including an unavailable
                // device, an empty module name and a null module dir.
                H5ModuleManager.status = 1001;
            }
        }
    }
}
