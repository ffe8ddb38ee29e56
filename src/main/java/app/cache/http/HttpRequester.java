package app.cache.http;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches byte ranges of one play URL for the slice downloads. After cancel, every call in flight
 * is cancelled and requestRange answers null, so the download falls back to its own request.
 */
public final class HttpRequester {

    public final String url;
    private Call currentCall;
    private boolean cancelled;

    public HttpRequester(String url) {
        this.url = url;
    }

    public final void cancel() {
        Call call;
        synchronized (this) {
            cancelled = true;
            call = currentCall;
            currentCall = null;
        }
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * The end is exclusive, as in the slice download: begin 0 and end 1000 ask for "bytes=0-999".
     * Null when cancelled or when the request fails.
     */
    public final Pair<Call, Response> requestRange(long begin, long end) {
        Call call;
        synchronized (this) {
            if (cancelled) {
                return null;
            }
            Request request = new Request.Builder().url(url).get()
                    .addHeader("Range", "bytes=" + begin + "-" + (end - 1)).build();
            call = HttpCallFactory.INSTANCE.newCall(request);
            currentCall = call;
        }
        try {
            return new Pair<>(call, call.execute());
        } catch (Exception e) {
            return null;
        } finally {
            synchronized (this) {
                if (currentCall == call) {
                    currentCall = null;
                }
            }
        }
    }
}
