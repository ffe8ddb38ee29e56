/*
 * Records, for each OkHttp call, the wall-clock time in milliseconds at which each connection and
 * exchange phase happened, plus the request and response body byte counts. OkHttp invokes the
 * overridden callbacks as a call progresses. Each callback calls its superclass method, then gets
 * the call's Timings through timingsFor and stores one value in it. All Timings live in the static
 * activeTimings map keyed by Call, and Gson can serialize a Timings object under the names given
 * in its annotations.
 */
package app.net.interceptor2;

import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;

/**
 * 记录每个请求各阶段的时间点与收发字节数
 */
public final class EventTimingListener extends EventListener {
    public static final EventTimingListener INSTANCE = new EventTimingListener();

    /**
     * A plain HashMap that is static, so it is shared by every listener instance. Reads and writes
     * go through the synchronized timingsFor. The first event for a call creates its entry, and
     * every later event for that call updates the same Timings object.
     */
    public static final HashMap<Call, Timings> activeTimings = new HashMap<>();

    /**
     * Returns the call's existing Timings, or creates, stores and returns an empty one, so
     * whichever event arrives first starts the entry. Holding the listener's lock over both the
     * lookup and the put keeps two threads from each missing the lookup and creating separate
     * Timings for one call.
     */
    public final synchronized Timings timingsFor(Call call) {
        Timings timings = activeTimings.get(call);
        if (timings != null) {
            return timings;
        }
        Timings newTimings = new Timings();
        activeTimings.put(call, newTimings);
        return newTimings;
    }

    @Override
    public synchronized void callStart(Call call) {
        super.callStart(call);
        // fetchStart marks the start of the whole call, before any DNS or connect event.
        timingsFor(call).setFetchStart(System.currentTimeMillis());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        timingsFor(call).setConnectEnd(System.currentTimeMillis());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
                              Proxy proxy, Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, null, ioe);
        // A failed attempt still stamps connectEnd, so the connect interval is closed even when
        // the connection does not succeed; a retry on another route overwrites it.
        timingsFor(call).setConnectEnd(System.currentTimeMillis());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // connectStart and connectEnd describe only the last connection attempt, because each
        // attempt overwrites both fields.
        timingsFor(call).setConnectStart(System.currentTimeMillis());
    }

    @Override
    public void dnsEnd(Call call, String domainName,
                       List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        timingsFor(call).setDomainLookupEnd(System.currentTimeMillis());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        // OkHttp reports DNS, connect and secure-connect events only when it opens a new
        // connection, so for a reused pooled connection these fields stay null.
        timingsFor(call).setDomainLookupStart(System.currentTimeMillis());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // byteCount is the body length only; header bytes are not counted.
        timingsFor(call).setRequestEnd(System.currentTimeMillis());
        timingsFor(call).setSendBytesCount(byteCount);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        // This covers requests without a body, such as GET: requestEnd becomes the end of the
        // headers and zero bytes are recorded as sent. When a body follows, requestBodyEnd runs
        // afterwards and overwrites both values.
        timingsFor(call).setRequestEnd(System.currentTimeMillis());
        timingsFor(call).setSendBytesCount((long) 0);
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        timingsFor(call).setRequestStart(System.currentTimeMillis());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        timingsFor(call).setResponseEnd(System.currentTimeMillis());
        // receivedBytesCount is the response body length as reported when OkHttp signals the body
        // has ended.
        timingsFor(call).setReceivedBytesCount(byteCount);
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        // responseStart marks when response headers begin to arrive, after requestEnd.
        timingsFor(call).setResponseStart(System.currentTimeMillis());
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        timingsFor(call).setSecureConnectionEnd(System.currentTimeMillis());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        // Secure-connect events fire only for TLS connections, so for plain HTTP both secure
        // fields stay null.
        timingsFor(call).setSecureConnectionStart(System.currentTimeMillis());
    }

    /**
     * Holds one call's epoch-millisecond timestamps and byte counts. The fields are boxed Long, so
     * a phase that never happened stays null rather than reading as 0.
     */
    public static final class Timings {
        @SerializedName("connectEnd")
        private Long connectEnd;
        @SerializedName("connectStart")
        private Long connectStart;
        @SerializedName("domainLookupEnd")
        private Long domainLookupEnd;
        @SerializedName("domainLookupStart")
        private Long domainLookupStart;
        @SerializedName("fetchStart")
        private Long fetchStart;
        @SerializedName("receivedBytesCount")
        private Long receivedBytesCount;
        @SerializedName("requestEnd")
        private Long requestEnd;
        @SerializedName("requestStart")
        private Long requestStart;
        @SerializedName("responseEnd")
        private Long responseEnd;
        @SerializedName("responseStart")
        private Long responseStart;
        @SerializedName("secureConnectionEnd")
        private Long secureConnectionEnd;
        @SerializedName("secureConnectionStart")
        private Long secureConnectionStart;
        @SerializedName("sendBytesCount")
        private Long sendBytesCount;

        public final void setConnectEnd(Long connectEnd) {
            this.connectEnd = connectEnd;
        }

        public final void setConnectStart(Long connectStart) {
            this.connectStart = connectStart;
        }


        public final void setDomainLookupEnd(Long domainLookupEnd) {
            this.domainLookupEnd = domainLookupEnd;
        }

        public final void setDomainLookupStart(Long domainLookupStart) {
            this.domainLookupStart = domainLookupStart;
        }

        public final void setFetchStart(Long fetchStart) {
            this.fetchStart = fetchStart;
        }

        public final void setReceivedBytesCount(Long receivedBytesCount) {
            this.receivedBytesCount = receivedBytesCount;
        }

        public final void setRequestEnd(Long requestEnd) {
            this.requestEnd = requestEnd;
        }

        public final void setRequestStart(Long requestStart) {
            this.requestStart = requestStart;
        }

        public final void setResponseEnd(Long responseEnd) {
            this.responseEnd = responseEnd;
        }

        public final void setResponseStart(Long responseStart) {
            this.responseStart = responseStart;
        }

        public final void setSecureConnectionEnd(Long secureConnectionEnd) {
            this.secureConnectionEnd = secureConnectionEnd;
        }

        public final void setSecureConnectionStart(Long secureConnectionStart) {
            this.secureConnectionStart = secureConnectionStart;
        }

        public final void setSendBytesCount(Long sendBytesCount) {
            this.sendBytesCount = sendBytesCount;
        }
    }
}
