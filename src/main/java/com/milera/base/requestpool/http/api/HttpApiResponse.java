package com.milera.base.requestpool.http.api;

import com.milera.androidxx.lang.Progress;
import com.milera.base.requestpool.Response;

/**
 * Response of an http api: where it came from (memory, disk, network) and, for progress
 * responses, the progress of the request or response body.
 */
public class HttpApiResponse extends Response {

    private From from;
    private ApiProgress progress;

    public From getFrom() {
        return from;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public ApiProgress getProgress() {
        return progress;
    }

    public void setProgress(ApiProgress progress) {
        this.progress = progress;
    }

    /**
     * Progress of sending the request body or reading the response body.
     */
    public static class ApiProgress extends Progress {

        public enum Type {
            REQUEST, RESPONSE
        }

        private final Type type;

        public ApiProgress(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }
    }
}
