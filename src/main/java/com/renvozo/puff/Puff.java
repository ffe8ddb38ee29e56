/*
 * Defines the abstract upload entry point and the value types its callers exchange with it.
 * newPuff always returns a PuffUploader built over a PuffConfig. Callers create PuffBeans, start
 * each upload with newCall and keep the returned Cancelable to stop it. Token and Server carry the
 * credentials and endpoint settings of one upload, Response2 and Error describe its outcome, and
 * Listener receives start, retry, progress and completion callbacks. A Server's serverUrlStack is
 * empty until initServerUrlStack fills it.
 */
package com.renvozo.puff;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import puff.upload.PuffUploader;
import puff.upload.interceptor.PuffInterceptor;
import puff.log.PuffLog;
import app.puff.cache.PuffStatics;
import app.tokencache.S3Credentials;
import c.v.n.l.a.checksum.DiskCache;
import c.v.n.l.a.checksum.FileDigest;

public abstract class Puff {
    public abstract void cancelAll();

    /**
     * Returns a handle that stops only this call; cancelAll stops every call.
     */
    public abstract Cancelable newCall(PuffBean puffBean);

    public abstract List<PuffInterceptor> copyInterceptors();

    public abstract PuffOption newPuffOption();

    public abstract PuffBean newPuffBean(String module, String filePath);

    public abstract PuffBean newPuffBean(String module, String filePath, PuffFileType puffFileType);

    public abstract void preloadTokens(String module, PuffFileType type, String secretId);

    /**
     * Credentials and target of one upload, with an expiry in milliseconds and the Server to send
     * to. toString leaves out extra and bucket.
     */
    public static class Token {
        public String token;
        public String key;
        public S3Credentials credentials;
        public String accessUrl;
        public String extra;
        public String bucket;
        public long expireTimeMillis;
        public Server server;

        @Override
        public String toString() {
            return "Token{" +
                    "token='" + token + '\'' +
                    ", key='" + key + '\'' +
                    ", credentials=" + credentials +
                    ", accessUrl=" + accessUrl +
                    ", expireTimeMillis=" + expireTimeMillis +
                    ", server=" + server +
                    '}';
        }
    }

    /**
     * Upload endpoint settings. The URL fields and name are fixed at construction; the tuning
     * fields below are mutable and start at the defaults shown.
     */
    public static class Server {
        public final String url;
        public final String quicUrl;
        public final String backupUrl;
        public final String name;
        public final String virtualHost;

        public HashMap<String, String> headers;
        public boolean useVirtualHost;
        /**
         * Chunk size 262144 bytes (256 KiB); size threshold 524288 bytes (512 KiB).
         */
        public long chunkSize = 1024 * 256;
        public long thresholdSize = 1024 * 512;
        /**
         * Connect timeout 5000 ms, write timeout 30000 ms.
         */
        public long connectTimeoutMillis = 5 * 1000;
        public long writeTimeoutMillis = 30 * 1000;
        public int maxRetryTimes = 1;
        public String hostName;
        public boolean useQuic;
        public String extra;
        public String label;
        public int concurrency = 4;

        /**
         * Marked transient, so serializers that honour the keyword skip these runtime helpers.
         */
        public transient PuffUrlDeque<String> serverUrlStack;
        public transient DiskCache tokenHandler;
        public transient FileDigest uploadHandler;

        /**
         * Parameter order is name, quicUrl, url, backupUrl, virtualHost, which differs from the
         * field order above.
         */
        public Server(String name, String quicUrl, String url, String backupUrl, String virtualHost) {
            this.name = name;
            this.quicUrl = quicUrl;
            this.url = url;
            this.backupUrl = backupUrl;
            this.virtualHost = virtualHost;
        }

        /**
         * Fills the deque with up to two URLs per attempt, and its capacity is tryTimes * 2.
         * Example: useQuic true with quicUrl, url and backupUrl all set and tryTimes 2 gives
         * quicUrl, url, quicUrl, url. With useQuic false it gives url, backupUrl, url, backupUrl.
         */
        public void initServerUrlStack(boolean useQuic, int tryTimes) {
            // A zero or negative count still yields one round.
            if (tryTimes < 1) {
                tryTimes = 1;
            }
            int size = tryTimes * 2;
            serverUrlStack = new PuffUrlDeque<>(size);
            for (int i = 0; i < tryTimes; i++) {
                int count = 0;
                if (useQuic && !TextUtils.isEmpty(quicUrl)) {
                    serverUrlStack.add(quicUrl);
                    count++;
                }
                if (!TextUtils.isEmpty(url)) {
                    serverUrlStack.offer(url);
                    count++;
                }
                // backupUrl is added only when this round added fewer than two URLs, which keeps
                // each round within two entries.
                if (count < 2 && !TextUtils.isEmpty(backupUrl)) {
                    serverUrlStack.offer(backupUrl);
                }
            }
            PuffLog.debug("init serverUrlStack " + tryTimes + " " + serverUrlStack.size());
        }

        public int getConcurrency() {
            // A zero or negative concurrency is treated as 1.
            return Math.max(1, concurrency);
        }

        public boolean isQuicUrl(String url) {
            // A null quicUrl never matches, even against a null argument.
            return quicUrl != null && quicUrl.equals(url);
        }

        @Override
        public String toString() {
            return "Server{" +
                    "url='" + url + '\'' +
                    ", quicUrl='" + quicUrl + '\'' +
                    ", backupUrl='" + backupUrl + '\'' +
                    ", name='" + name + '\'' +
                    ", chunkSize=" + chunkSize +
                    ", thresholdSize=" + thresholdSize +
                    ", useVirtualHost=" + useVirtualHost +
                    ", connectTimeoutMillis=" + connectTimeoutMillis +
                    ", writeTimeoutMillis=" + writeTimeoutMillis +
                    ", maxRetryTimes=" + maxRetryTimes +
                    '}';
        }
    }

    /**
     * Holds either an HTTP status with a JSON body, or an Error whose code becomes the status
     * code.
     */
    public static class Response2 {
        public final int statusCode;
        @Nullable
        public final Error error;
        public String requestId;
        public JSONObject response;
        /**
         * Starts as an empty map, so callers can add entries without a null check.
         */
        public HashMap<String, List<String>> headers = new HashMap<>();

        public Response2(int statusCode, JSONObject response) {
            this.statusCode = statusCode;
            this.error = null;
            this.response = response;
        }

        public Response2(Error error) {
            this.statusCode = error.code;
            this.error = error;
            response = null;
        }

        public boolean isSuccessful() {
            // Needs status 200 or 201, no error and a body. Responses built from an Error have a
            // null body, so they are never successful.
            return (statusCode == 200 || statusCode == 201) && error == null && response != null;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "statusCode=" + statusCode +
                    ", error=" + error +
                    ", requestId='" + requestId + '\'' +
                    ", response=" + response +
                    ", headers=" + headers +
                    '}';
        }
    }

    /**
     * Describes a failed step. rescueMe defaults to true. Only the three-argument constructor logs
     * a warning; the empty one logs nothing.
     */
    public static class Error {
        public boolean rescueMe = true;
        public String step;
        public String subStep;
        public String message;
        public int code;

        public Error() {

        }

        public Error(String step, String message, int code) {
            this.step = step;
            this.message = message;
            this.code = code;
            PuffLog.warn("OnError " + this);
        }

        @Override
        public String toString() {
            return "Error{" +
                    "step='" + step + '\'' +
                    ", sub_step='" + (TextUtils.isEmpty(subStep) ? "none" : subStep) + '\'' +
                    ", message='" + message + '\'' +
                    ", code=" + code +
                    ", rescueMe=" + rescueMe +
                    '}';
        }
    }

    public interface Listener {

        /**
         * Annotated to run on a worker thread, not the main thread.
         */
        @WorkerThread
        void onUploadRetryWhenFailed(int retryTime);

        void onStarted(PuffBean puffBean);

        void onProgress(String s, long uploadedBytes, double percent);

        void onComplete(Response2 response, PuffStatics puffStatics);

        void quicReportOnFailOver(PuffStatics puffStatics);
    }

    public interface Cancelable {
        void cancel();
    }

    /**
     * Builds the default config through PuffConfig.Builder, which also stores the application
     * context in CommonUtils.packageContext.
     */
    public static Puff newPuff(Context context) {
        PuffConfig config = new PuffConfig.Builder(context).config;
        Puff puff = new PuffUploader(config);
        return puff;
    }

    /**
     * Uses the given config as is; this overload does not set CommonUtils.packageContext itself.
     */
    public static Puff newPuff(PuffConfig config) {
        Puff puff = new PuffUploader(config);
        return puff;
    }
}
