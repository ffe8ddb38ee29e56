/*
 * Gathers this app's memory-mapped log files from the configured log directories and the app's
 * cache and files directories, zips them into the log root, and hands the archive to an upload-job
 * callback; uploadFile instead sends one file plus JSON context through Apm. prepareUpload drives
 * the flow: it calls collectLogFiles once per directory on one shared list, so a same-named file
 * met later is also copied to a temp file. zipLogFiles then builds the archive, and the temp
 * copies are deleted before the callback hears the outcome. When logs reach 5 MiB, the current
 * process's newest core file is zipped and handed on first.
 */
package app.logupload

import androidx.annotation.AnyThread
import app.pug.config.Logger2
import app.pug.storage.StorageUtils
import app.pug.util.LogDateFormat
import app.pug.util.PugLogUtils
import app.pug.util.PugLogUtils.logDebug
import app.pug.util.PugLogUtils.logError
import app.pug.util.PugLogUtils.logInfo
import app.pug.util.PugLogUtils.logWarn
import com.renvozo.library.optimus.apm.Apm
import com.renvozo.library.optimus.apm.File.ApmFile
import com.renvozo.pug.core.PugImplEnum
import net.lingala.zip4j.core.ZipFile
import net.lingala.zip4j.exception.ZipException
import net.lingala.zip4j.model.ZipParameters
import net.lingala.zip4j.util.Zip4jConstants
import org.json.JSONObject
import pug.report.PugLogReporter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Date

object LogUploader {
    private val pugImpl: PugImplEnum
        get() = PugImplEnum.INSTANCE

    /**
     * 5 * 1024 * 1024 = 5,242,880 bytes; prepareUpload compares the summed length of all collected
     * files against it.
     */
    private val maxLogSize: Long by lazy { 5 * 1024 * 1024L }

    /**
     * Walks logDir recursively and appends matching files to logFileList, which callers share
     * across calls so that name clashes between directories are found. A null or empty path, or a
     * directory whose listFiles returns null, adds nothing.
     */
    fun collectLogFiles(logFileList: ArrayList<File>, logDir: String?) {
        if (logDir.isNullOrEmpty()) {
            return
        }
        File(logDir).listFiles()?.forEach { file ->
            if (file.isDirectory) {
                // Subdirectories whose name contains a colon are not descended into.
                if (!file.name.contains(":")) {
                    collectLogFiles(logFileList, file.absolutePath)
                }
            } else if (!file.name.startsWith("temp_")) {
                if (file.name.endsWith(".log")) {
                    // Only .log files whose name contains -mmap-new or -mmap-old are kept; other
                    // .log files and all non-.log files are ignored.
                    if (!file.name.contains("-mmap-new") && !file.name.contains("-mmap-old")) {
                        return@forEach
                    }
                    // Without an application context the package check is skipped and every mmap
                    // log is accepted.
                    if (pugImpl.appContext != null) {
                        var fileName = file.name
                        // Strips the last extension, e.g. "a-mmap-new-com.example.app.log" becomes
                        // "a-mmap-new-com.example.app" and passes for package com.example.app,
                        // while "a-mmap-new-com.example.app:remote.log" fails.
                        val index = fileName.lastIndexOf(".")
                        if (index != -1) {
                            fileName = fileName.substring(0, index)
                        }
                        // only take log files written by this app's processes
                        if (!fileName.endsWith(pugImpl.appContext!!.packageName)) {
                            return@forEach
                        }
                    }
                    // Matches by bare file name; the first match makes at most one copy, and the
                    // original is still added further down, so both end up in the list.
                    for (logFile in logFileList) {
                        if (logFile.name == file.name) {
                            Logger2.info("Pug-Internal", "日志重名: ${file.absolutePath} -> ${logFile.absolutePath}")
                            // a file with the same name is already collected, so add a renamed temp copy as well
                            val tempFile = File.createTempFile(("temp_" + file.name.replace(".txt", "_").replace(".log", "_")), ".log")
                            try {
                                FileInputStream(file).use { input ->
                                    FileOutputStream(tempFile).use { output ->
                                        val buffer = ByteArray(1024)
                                        var len: Int
                                        while (input.read(buffer).also { len = it } > 0) {
                                            output.write(buffer, 0, len)
                                        }
                                    }
                                }
                                logFileList.add(tempFile)
                            } catch (e: Exception) {
                                // If copying fails, the original file is added in place of the
                                // copy.
                                logFileList.add(file)
                                logError("#addLogFiles() -> ${e}")
                            }
                            break
                        }
                    }
                    if (!file.name.contains(".")) {
                        val textFile = File(file.parent, file.name + ".txt")
                        if (file.renameTo(textFile)) {
                            logFileList.add(textFile)
                            return
                        }
                    }
                    logFileList.add(file)
                }
            }
        }
    }

    /**
     * Returns the archive, or null when the log root is not an available directory, the list is
     * empty, or zip4j throws a ZipException; the last two cases are reported through
     * PugLogReporter.
     */
    fun zipLogFiles(fileList: ArrayList<File>): File? {
        logInfo("start compression, total file size: $fileList , file list: $fileList")
        val logRootDir = pugImpl.pugConfig?.logDirectory?.takeIf { StorageUtils.isDirAvailable(it) } ?: run {
            logDebug("compression failed! defaultLogDir is null")
            return null
        }
        val date = Date()
        // The name is the date, a dash, the time to milliseconds and the file count, e.g. three
        // files at 09:05:01.250 give "<root>/<yyyy-MM-dd>-09:05:01.250_3.zip".
        val zipPath = StringBuilder()
                .append(logRootDir)
                .append(File.separator)
                .append(LogDateFormat.formatDate("yyyy-MM-dd", date))
                .append("-")
                .append(LogDateFormat.formatDate("HH:mm:ss.SSS", date))
                .append('_')
                .append(fileList.size)
                .append(".zip")
                .toString()
        pugImpl.pugConfig
        if (fileList.size == 0) {
            PugLogReporter.report("doZipFilesWithPassword: The log list file is empty! ",
                    PugLogReporter.LogType.ErrorLogType.INSTANCE)
            return null
        }
        val zipParameters = ZipParameters().apply {
            compressionMethod = Zip4jConstants.COMP_DEFLATE
            compressionLevel = Zip4jConstants.DEFLATE_LEVEL_NORMAL
        }
        try {
            val zipFile = ZipFile(zipPath).apply {
                addFiles(fileList, zipParameters)
            }
            return zipFile.file
        } catch (e: ZipException) {
            PugLogReporter.report("doZipFilesWithPassword with list Failed, Exception: ${PugLogUtils.getStackTraceString(e)}, path: $zipPath",
                    PugLogReporter.LogType.ErrorLogType.INSTANCE)
            return null
        }
    }

    /**
     * The gid value is always the literal string "null"; the session and life ids come from
     * PugLogReporter, and cause and msg are included only when non-empty.
     */
    fun buildExtraInfo(cause: String?, msg: String?): JSONObject {
        val extraInfo = JSONObject()
        pugImpl.pugConfig
        extraInfo.put("gid", "null")
        extraInfo.put("session_id", PugLogReporter.sessionId)
        extraInfo.put("pug_life_id", PugLogReporter.pugLifeId)
        if (!cause.isNullOrEmpty()) {
            extraInfo.put("cause", cause)
        }
        if (!msg.isNullOrEmpty()) {
            extraInfo.put("msg", msg)
        }
        return extraInfo
    }

    /**
     * Synchronized on the LogUploader object, so calls from different threads run one at a time
     * and their temp copies and zips do not interleave.
     */
    @AnyThread
    @Synchronized
    fun prepareUpload(callback: ReportObserver) {
        logDebug("prepare upload start")
        val context = pugImpl.appContext
        val logDir = pugImpl.pugConfig?.logDirectoryPath
        if (context == null) {
            (callback as PugImplEnum.UploadJob.Callback).onFailure("context is null")
            return
        }
        if (logDir.isNullOrEmpty()) {
            (callback as PugImplEnum.UploadJob.Callback).onFailure("logDir is null")
            return
        }
        StorageUtils.initDir(context, logDir)

        val logFileList = ArrayList<File>()
        pugImpl.pugConfig?.let {
            // logDirectoryPath is walked separately only when it differs from logDirectory, which
            // keeps the same directory from being collected twice.
            if (it.logDirectoryPath != it.logDirectory) {
                collectLogFiles(logFileList, it.logDirectoryPath)
            }
            collectLogFiles(logFileList, pugImpl.pugConfig?.logDirectory)
        }
        pugImpl.appContext?.let {
            collectLogFiles(logFileList, it.cacheDir?.absolutePath)
            collectLogFiles(logFileList, it.externalCacheDir?.absolutePath)
            collectLogFiles(logFileList, it.filesDir?.absolutePath)
            collectLogFiles(logFileList, it.getExternalFilesDir(null)?.absolutePath)
        }
        if (logFileList.isEmpty()) {
            logError("logFileList is Empty")
            (callback as PugImplEnum.UploadJob.Callback).onFailure("logFileList is Empty")
            return
        }

        var totalFileSize = 0L
        var coreFile: File? = null
        // Sums all sizes and picks as core file the newest file, by lastModified, ending in
        // -mmap-new-<current process name>.log.
        logFileList.forEach {
            totalFileSize += it.length()
            if (it.name.endsWith("-mmap-new-${pugImpl.pugConfig?.getCurrentProcessName()}.log")
                && (coreFile == null || it.lastModified() > coreFile!!.lastModified())) {
                coreFile = it
            }
        }
        // Example: 6 MiB of logs with a core file found means the core file is zipped alone and
        // passed to uploadFiles; if that zip fails, the raw core file is passed instead. The full
        // zip below runs in either case.
        if (totalFileSize >= maxLogSize && coreFile != null) {
            logDebug("log file too large! upload the core file first")
            val uploadFiles = ArrayList<ApmFile>()
            zipLogFiles(arrayListOf(coreFile!!))?.let {
                coreFile = it
            }
            uploadFiles.add(ApmFile("logApm", coreFile))
            uploadFiles(uploadFiles, "core file")
        }
        val zipFile = zipLogFiles(logFileList)
        pugImpl.pugConfig
        logInfo("zip done, CipherKey: null zip: $zipFile")
        // Raw files are handed on only when zipping failed and the total is under 5 MiB; a failed
        // zip of 5 MiB or more passes nothing here.
        if (zipFile == null && totalFileSize < maxLogSize) {
            logError("log file compression failed, uncompressed upload")
            val uploadFiles = ArrayList<ApmFile>()
            logFileList.forEach {
                uploadFiles.add(ApmFile("logApm", it))
            }
            uploadFiles(uploadFiles, "uncompressed file")
        }
        // Removes the temp copies made by collectLogFiles whether or not the zip succeeded; when
        // it succeeded, the archive already holds their contents.
        logFileList.forEach {
            if (it.absolutePath.contains("/temp_")
                && (it.absolutePath.contains("-mmap-new") || it.absolutePath.contains("-mmap-old"))) {
                logInfo("remove temp file: ${it.absolutePath}")
                it.delete()
            }
        }
        // On a failed zip, and on an empty list above, the callback reports a failure.
        if (zipFile == null) {
            (callback as PugImplEnum.UploadJob.Callback).onFailure("zipFile is null")
            return
        }
        // Success is reported with the archive only if StorageUtils.isFileValid accepts it.
        if (StorageUtils.isFileValid(zipFile)) {
            logDebug("prepare upload success")
            (callback as PugImplEnum.UploadJob.Callback).onSuccess(zipFile)
        } else {
            logDebug("prepare upload failed")
            (callback as PugImplEnum.UploadJob.Callback).onFailure("zipFile not exist!")
        }
    }

    /**
     * Called with the flag "core file" or "uncompressed file"; it logs the flag and reads the
     * config.
     */
    fun uploadFiles(uploadFiles: List<ApmFile>, flag: String) {
        logDebug("$flag start upload")
        pugImpl.pugConfig
    }

    /**
     * A null or missing file is logged, and the upload still goes ahead without it, so only the
     * logcat file or nothing may be sent.
     */
    @AnyThread
    fun uploadFile(cause: String?, msg: String?, file: File?, base: PugBase?) {
        val uploadFiles = ArrayList<ApmFile>()
        if (file != null && file.exists()) {
            logInfo("will upload file: ${file.absolutePath}")
            // Any name ending in zip, with or without a dot, is tagged "zip"; every other file is
            // tagged "logApm".
            val apmFile = if (file.name.endsWith("zip")) {
                ApmFile("zip", file)
            } else {
                ApmFile("logApm", file)
            }
            uploadFiles.add(apmFile)
        } else {
            logError("will upload file is not exist!")
        }

        // Only the exact cause "crash" adds the logcat file; an exception while getting it is
        // logged and the upload continues without it.
        if (cause == "crash") {
            try {
                val logcatFile = PugLogUtils.getLogcatFile()
                if (logcatFile != null) {
                    logWarn("logcat file add: $logcatFile")
                    uploadFiles.add(logcatFile)
                } else {
                    logDebug("logcat file is null!")
                }
            } catch (e: Exception) {
                Logger2.error("Pug-Exc", e.message ?: "logcat file exception")
            }
        }

        val extraInfo = buildExtraInfo(cause, msg)

        val config = pugImpl.pugConfig
        val application = config?.application
        // Without an application nothing is uploaded and the method just returns; the null check
        // also lets config be used without a null check below.
        if (application == null) {
            logError("apm is null, apmGetter: null")
            return
        }
        // the tree's APM uploads the files, then the report under the log's APM tag
        Apm.Builder(application).build().uploadAsync(config.apmTag, extraInfo, uploadFiles, null)
    }
}
