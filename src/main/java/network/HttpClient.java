package network;

import androidx.annotation.Nullable;

/**
 * The analytics SDK's small network client: posts bytes to a URL and answers the HTTP code and
 * the body bytes (see OkHttpFactory).
 */
public abstract class HttpClient {

    public abstract HttpResponse2 post2(String url, byte[] body);

    public static class HttpResponse2 {
        /** The HTTP status, 0 when no answer came. */
        public final int code;
        @Nullable
        public final byte[] body;
        /** Whether the server answered at all. */
        public final boolean connected;
        /** 0 without error, 3 when the request could not be sent, 4 when the answer could not be read. */
        public final int errorType;

        public HttpResponse2(int code, @Nullable byte[] body) {
            this(code, body, true, 0);
        }

        public HttpResponse2(int code, @Nullable byte[] body, boolean connected, int errorType) {
            this.code = code;
            this.body = body;
            this.connected = connected;
            this.errorType = errorType;
        }

        @Override
        public String toString() {
            return "HttpResponse2{code=" + code + ", connected=" + connected + ", errorType=" + errorType + "}";
        }
    }
}
