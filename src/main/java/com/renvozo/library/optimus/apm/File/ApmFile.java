/*
 * Describes one file queued for upload: the file itself, a type string that FileUploader maps to
 * an upload file type, an optional upload id and extra token URL, and flags for compression, cache
 * reuse and trim size. FileUploader reads the path, type, upload id, token URL and cache flag when
 * it starts each upload.
 */
package com.renvozo.library.optimus.apm.File;

import java.io.File;

public class ApmFile {
    private File file;
    private String type;
    private String uploadId;
    private String extraTokenUrl;
    private boolean needCompress;
    /**
     * When true, FileUploader looks up a stored result under the file's absolute path and skips
     * the upload on a hit, and saves each fresh successful result under that path.
     */
    private boolean allowLoadFromCache = false;
    private long trimSize = 0;

    /**
     * FileUploader maps ZIP, PICTURE and VIDEO to their own upload types and treats LOG and any
     * unlisted type as a log upload.
     */
    public static final String LOG = "logApm";
    public static final String PICTURE = "photo";
    public static final String VIDEO = "video";
    public static final String ZIP = "zip";
    public void setAllowLoadFromCache(boolean allowLoadFromCache) {
        this.allowLoadFromCache = allowLoadFromCache;
    }

    public boolean isAllowLoadFromCache() {
        return allowLoadFromCache;
    }

    public ApmFile(String type, File file) {
        this.file = file;
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    /**
     * Always returns null, and the matching setter discards its argument, so no bean is ever held.
     */
    @Deprecated
    public Object getRequestTokenBean() {
        return null;
    }

    public String getExtraTokenUrl() {
        return extraTokenUrl;
    }

    public void setExtraTokenUrl(String extraTokenUrl) {
        this.extraTokenUrl = extraTokenUrl;
    }

    public String getType() {
        return type;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setNeedCompress(boolean needCompress) {
        this.needCompress = needCompress;
    }

    public boolean needCompress() {
        return needCompress;
    }

    public void setTrimSize(long trimSize) {
        this.trimSize = trimSize;
    }

    public long getTrimSize() {
        return trimSize;
    }

    @Deprecated
    public void setRequestTokenBean(Object bean) {

    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }
}
