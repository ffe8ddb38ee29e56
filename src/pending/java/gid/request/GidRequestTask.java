/*
 * Runnable that sends one event through EventRequest to the test or production extend URL and
 * retries failures by reposting itself. The same instance is reposted, so retryCount and
 * failureMessage carry over between runs. A first-try success records nothing. Exhausted retries,
 * or success after a retry, are passed to FormCardTracker with the attempt count.
 */
package gid.request;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.renvozo.library.analytics.gid.GidBaseResult;

import org.json.JSONObject;

import analytics.core.protocol.config.SdkConfig;
import analytics.core.protocol.config.ServerConfig;
import app.base.ImmediateTaskQueue;
import app.log2.Logger2;
import network.HttpClient;
import network.OkHttpFactory;

public final class GidRequestTask implements Runnable {

    public final SdkConfig context;
    public final String type;
    public final JSONObject extra;
    /**
     * Counts the retries already scheduled; it only grows, since the instance is reused on each
     * repost.
     */
    public int retryCount = 0;
    /**
     * Last failure description, reported if a later attempt succeeds.
     */
    public String failureMessage;

    public GidRequestTask(@NonNull SdkConfig context, String type, JSONObject extra) {
        this.context = context;
        this.type = type;
        this.extra = extra;
    }

    @Override
    public void run() {
        final SdkConfig ctx = this.context;
        if (ctx == null) {
            Logger2.error("GEC", "ctx is null!");
            return;
        }

        final String type = this.type;
        final JSONObject extra = this.extra;
        GidBaseResult result;
        // An empty type sends nothing and goes through the retry logic with a default result.
        if (TextUtils.isEmpty(type)) {
            result = new GidBaseResult();
        } else {
            CryptoRequest<GidBaseResult> request = new EventRequest(ctx, type, extra);
            String url;
            if (ctx.isTestEnvironment()) {
                url = ServerConfig.urls.gidExtendTestUrl;
            } else {
                url = ServerConfig.urls.gidExtendUrl;
            }
            if (TextUtils.isEmpty(url)) {
                result = null;
            } else {
                // The same request object encodes and later parses, so the response is decrypted
                // with the key sent here.
                byte[] requestData = request.encodeRequest();
                HttpClient.Response response = OkHttpFactory.getClient(ctx.isTestEnvironment()).request(url, requestData);
                byte[] body = response.body;
                int httpCode = response.httpCode;
                result = request.parseResponse(body);
                if (result != null) {
                    result.setHttpCode(httpCode);
                }
                if (Logger2.level <= Log.DEBUG) {
                    Logger2.debug("GidApi", "result: " + result);
                }
            }
            // A missing URL or an unparseable response becomes a default result.
            if (result == null) {
                result = new GidBaseResult();
            }
        }

        String message;
        if (!result.isSuccess()) {
            // First failure: 0 < 2, count 1, retry after 1000 ms; second: count 2, retry after
            // 3000 ms; third: 2 < 2 is false, so it is reported.
            if (retryCount++ < 2) {
                Logger2.debug("GEC", "not succ, retry "+retryCount);
                long retryTime = retryCount < 2? 1000: 3000;
                ImmediateTaskQueue.DEFAULT.postTaskDelayed(GidRequestTask.this, retryTime);
                failureMessage = "httpcode:" + result.getHttpCode() + ",state=" + result.getState();
                return;
            } else {
                message = "httpcode:" + result.getHttpCode() + ",state=" + result.getState();
            }
        } else {
            Logger2.debug("GEC", "succ, get data");
            // A success with no earlier failure is not tracked.
            if (retryCount <= 0) {
                return;
            }

            //重试了，但成功了
            message = failureMessage;
        }

        // Reports the final failure, or the last failure before a later success, with the attempt
        // count.
        FormCardTracker.track(message, "type:" + type + ", extra=" + extra, retryCount);
    }
}
