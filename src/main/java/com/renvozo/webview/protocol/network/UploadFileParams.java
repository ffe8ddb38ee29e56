/*
 * Holds the upload options parsed from a page request, with defaults for anything the page leaves
 * out: method POST, type video, empty strings for the text fields, and null header and formData
 * maps. Besides plain getters and setters it derives two values. getExtension falls back to the
 * file path when no extension is given. getKey joins several fields into one string that ends with
 * that extension.
 */
package com.renvozo.webview.protocol.network;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.utils.UnProguard;

import kotlin.io.FilesKt;

import java.io.File;
import java.util.HashMap;

public final class UploadFileParams implements UnProguard {
    @SerializedName("appKey")
    private String appKey = "";
    @SerializedName("extension")
    private String extension = "";
    @SerializedName("filePath")
    private String filePath = "";
    @SerializedName("formData")
    private HashMap<String, String> formData;
    @SerializedName("header")
    private HashMap<String, String> header;
    @SerializedName("method")
    private String method = "POST";
    @SerializedName("taskId")
    private String taskId = "";
    @SerializedName("timeInterval")
    private final int timeInterval;
    /**
     * Defaults to 0 when the key is absent.
     */
    @SerializedName("timeout")
    private long timeout;
    @SerializedName("type")
    private String type = "video";
    @SerializedName("url")
    private String url = "";

    public UploadFileParams() {
        // Assigned here instead of inline so a value set during deserialization is not constant-folded away
        timeInterval = 200;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final String getExtension() {
        String fileExtension;
        // An explicit extension wins; otherwise the text after the last dot of the file name is
        // used, e.g. filePath /a/clip.mp4 gives mp4, and a name with no dot gives an empty string.
        if (this.extension.length() == 0) {
            fileExtension = FilesKt.getExtension(new File(this.filePath));
            if (fileExtension.length() == 0) {
                fileExtension = "";
            }
        } else {
            fileExtension = this.extension;
        }
        return fileExtension;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final HashMap<String, String> getFormData() {
        return this.formData;
    }

    public final HashMap<String, String> getHeader() {
        return this.header;
    }

    public final String getKey() {
        // Fields are joined with no separator: appKey k, filePath /a/b.mp4, type video and no
        // extension give k/a/b.mp4videomp4.
        return this.appKey + this.filePath + this.type + getExtension();
    }

    public final String getMethod() {
        return this.method;
    }

    public final String getTaskId() {
        return this.taskId;
    }

    public final int getTimeInterval() {
        return this.timeInterval;
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final String getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final void setExtension(String extension) {
        this.extension = extension;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setFormData(HashMap<String, String> formData) {
        this.formData = formData;
    }

    public final void setHeader(HashMap<String, String> header) {
        this.header = header;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
