/*
 * Read-only record of one failed upload: an id, a numeric code and a message, plus optional path,
 * type, request id and PuffStatics detail. It has getters only, so values are fixed at
 * construction.
 */
package com.renvozo.library.optimus.apm;

import app.puff.cache.PuffStatics;

public class UploadException {
    private String id;
    private int code;
    private String message;

    private String path;
    private String type;
    private String requestId;
    private PuffStatics statics;

    public UploadException(String id, int code, String message) {
        // The short form leaves path, type, requestId and statics null, so readers of those
        // getters must allow null.
        this(id, code, message, null, null, null, null);
    }

    public UploadException(String id, int code, String message, String path, String type, String requestId, PuffStatics statics) {
        this.id = id;
        this.code = code;
        this.message = message;
        this.path = path;
        this.type = type;
        this.requestId = requestId;
        this.statics = statics;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public String getRequestId() {
        return requestId;
    }

    public PuffStatics getStatics() {
        return statics;
    }

}
