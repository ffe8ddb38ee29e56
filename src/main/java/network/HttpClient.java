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

        public HttpResponse2(int code, @Nullable byte[] body) {
            this.code = code;
            this.body = body;
        }
    }
}
