/*
 * Owns one process-wide Cronet engine, built lazily with an HTTP cache, QUIC enabled and HTTP/2
 * disabled. Alongside the engine it creates a native log handler, whose buffered lines attachLogs
 * later drains into upload statistics. attachLogs therefore finds nothing until getCronetEngine
 * has run. shutdown discards both, so the next getCronetEngine call builds a fresh engine and log
 * buffer.
 */
package app.cronet;

import android.content.Context;
import android.text.TextUtils;

import app.misc.util.AppUtils3;
import app.pay.CommonUtils;
import app.puff.cache.PuffStatics;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.chromium.base.annotations.CalledByNative;
import org.chromium.net.CronetEngine;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.impl.CronetUrlRequestContext;
import org.chromium.net.impl.LogMessageHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class CronetManager {
    /**
     * Volatile so the double-checked lazy initialization in getCronetEngine hands other threads a
     * fully built engine.
     */
    public static volatile CronetEngine cronetEngine;
    public static volatile CronetLogBuffer logHandler;

    @CalledByNative
    public static CronetEngine getCronetEngine() {
        if (cronetEngine == null) {
            synchronized (CronetManager.class) {
                if (cronetEngine == null) {
                    ExperimentalCronetEngine.Builder builder = new ExperimentalCronetEngine.Builder(CommonUtils.packageContext);
                    Context context = CommonUtils.packageContext;
                    String cacheDir = null;
                    // The disk cache goes in a cronet-cache folder under the external cache
                    // directory; with no context, or if the folder can't be obtained, cacheDir
                    // stays null.
                    if (context != null) {
                        String cachePath = CommonUtils.packageContext.getExternalCacheDir() + File.separator + "cronet-cache";
                        if (AppUtils3.getOrCreateDir(cachePath) != null) {
                            cacheDir = cachePath;
                        }
                    }
                    // Without a storage path the engine gets a 5 MB cache (5242880 bytes) in mode
                    // 1; with one, a 20 MB cache in mode 3 stored under that path.
                    if (TextUtils.isEmpty(cacheDir)) {
                        builder.enableHttpCache(1, 5242880L);
                    } else {
                        builder.setStoragePath(cacheDir);
                        builder.enableHttpCache(3, 20 * 1024 * 1024);
                    }
                    cronetEngine = builder
                            .setExperimentalOptions(buildQuicOptions())
                            .enableHttp2(false).enableQuic(true)
                            .build();
                    logHandler = new CronetLogBuffer();
                    // Cronet's native log output is routed to this buffer, which attachLogs
                    // drains.
                    CronetUrlRequestContext.nativeSetLogMessageHandler(logHandler);
                }
            }
        }
        return cronetEngine;
    }

    // Moves the buffered log lines into the statistics and empties the buffer.
    public static boolean attachLogs(PuffStatics statics) {
        // Returns false and leaves statics unchanged when no engine has been built since start or
        // since the last shutdown.
        if (logHandler != null) {
            CronetLogBuffer handler = logHandler;
            String[] logs;
            // Sizing the array and removing the entries both happen under the handler's lock,
            // which is the handler object itself, so they stay in step against other code locking
            // that object.
            synchronized (handler.lock) {
                logs = new String[handler.messages.size()];
                Iterator<String> iterator = handler.messages.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    logs[i] = iterator.next();
                    iterator.remove();
                    i++;
                }
            }
            statics.quicLog = logs;
            return true;
        }
        return false;
    }

    public static String buildQuicOptions() {
        // Produces a JSON object with one "QUIC" entry: 10-second idle and handshake timeouts, the
        // same connection option string for both sides, and server configs kept in properties.
        JSONObject jsonObject = new JSONObject();
        JSONObject options = new JSONObject();
        try {
            options.put("idle_connection_timeout_seconds", 10L).put("max_time_before_crypto_handshake_seconds", 10L).put("max_idle_time_before_crypto_handshake_seconds", 10L).put("connection_options", "TBBR").put("client_connection_options", "TBBR").put("store_server_configs_in_properties", true);
            jsonObject.putOpt("QUIC", options);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    public static void shutdown() {
        if (cronetEngine != null) {
            try {
                synchronized (CronetManager.class) {
                    // Shutdown runs inside the class lock, so it cannot interleave with a lazy
                    // build; if it throws, the error is only printed and both fields keep their
                    // old values.
                    getCronetEngine().shutdown();
                    cronetEngine = null;
                    logHandler = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class CronetLogBuffer implements LogMessageHandler {
        /**
         * lock is the buffer itself, so synchronizing on lock and on the object use the same
         * monitor.
         */
        public final Object lock = this;
        public final List<String> messages = new LinkedList<>();
    }
}
