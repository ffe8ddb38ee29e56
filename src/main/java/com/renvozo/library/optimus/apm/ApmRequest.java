/*
 * Describes one upload: log type, optional payload bytes, optional files, and whether upload()
 * should run it in the background. The ApmRealCall created with the request is the call ApmImpl's
 * request-based upload paths run under, so cancel() on the request stops that upload. Builder
 * gathers the same fields and copies them into a new request in build().
 */
package com.renvozo.library.optimus.apm;

import com.renvozo.library.optimus.apm.File.ApmFile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description: apm请求类。
 */
public class ApmRequest implements ApmCall {

    private String logType;
    private byte[] data;
    private List<ApmFile> files;
    private boolean isAsync;

    /**
     * Public because ApmImpl reads it directly. The same call is kept for the request's lifetime,
     * so once canceled, every later upload of this request reports canceled.
     */
    public ApmRealCall mCall;

    public ApmRequest(String logType) {
        this.logType = logType;
        mCall = new ApmRealCall();
    }

    @Override
    public void cancel() {
        mCall.cancel();
    }

    @Override
    public boolean isCanceled() {
        return mCall.isCanceled();
    }

    public String getLogType() {
        return logType;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public List<ApmFile> getFiles() {
        return files;
    }

    public void setFiles(List<ApmFile> files) {
        this.files = files;
    }

    /**
     * Only upload() consults this flag; uploadSync and preUpload run on the caller's thread
     * regardless.
     */
    public boolean isAsync() {
        return isAsync;
    }

    public void setAsync(boolean async) {
        isAsync = async;
    }

    /**
     * apm请求构建类。
     */
    public static class Builder {
        private byte[] data;
        private List<ApmFile> files;
        private boolean isAsync;
        private String logType;

        /**
         * 必须指定上传类型。
         *
         * @param logType 上传类型
         */
        public Builder(String logType) {
            this.logType = logType;
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        /**
         * A null object leaves any earlier data unchanged; otherwise the JSON text is encoded with
         * the platform default charset.
         */
        public Builder setData(JSONObject object) {
            if (object == null) {
                return this;
            }
            return setData(object.toString().getBytes());
        }

        public Builder addApmFile(ApmFile apmFile) {
            // The list is created lazily on the first add; a list installed by setApmFiles is
            // appended to directly.
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(apmFile);
            return this;
        }

        public Builder setApmFiles(List<ApmFile> files) {
            // Keeps the caller's list itself, so later addApmFile calls modify that list.
            this.files = files;
            return this;
        }

        public Builder setAsync(boolean async) {
            isAsync = async;
            return this;
        }

        /**
         * @return 返回建造生成的 {@link ApmRequest}
         */
        public ApmRequest build() {
            // Each build makes a new request with its own call, while the data array and files
            // list stay shared with the builder.
            ApmRequest request = new ApmRequest(logType);
            request.setData(this.data);
            request.setFiles(this.files);
            request.setAsync(this.isAsync);
            return request;
        }
    }

}
