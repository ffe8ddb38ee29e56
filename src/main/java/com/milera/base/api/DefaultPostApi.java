/*
 * Sends each api request as an HTTP POST through OkHttp and parses the reply, with an optional
 * disk cache in front. buildDispatcher pairs two handlers. The disk handler replays a stored body
 * through parseResponse for KeyValueCacheable apis. The network handler posts either a url-encoded
 * form or a multipart body, depending on isMultipart. Both body types send the encrypted params
 * from buildKey as the field key next to the unencrypted extras, and both report upload progress.
 * The reply is read with download progress, unwrapped from a null(...) wrapper, cached on a 2xx
 * status and handed to the subclass's parseResponse; progress and the final result go to the same
 * ResponseListener.
 */
package com.milera.base.api;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.internal.Util;
import com.milera.androidxx.AxxLog;
import com.milera.androidxx.data.HttpManager;
import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.Progress;
import com.milera.androidxx.util.FilenameUtils;
import com.milera.androidxx.util.IoUtil;
import com.milera.base.database.BaseDatabaseManager;
import com.milera.base.database.TableKeyValueCache;
import com.milera.base.lang.KeyValueCacheable;
import com.milera.base.lang.Objects;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerDisk;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerNetwork;
import com.milera.base.requestpool.http.api.HttpApiResponse;
import com.milera.base.util.URLUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.Set;

import okio.BufferedSink;

public abstract class DefaultPostApi extends WeakApi {
    /**
     * Log prefix made of the simple class name, @ and hashCode; the static handlers below cannot
     * read it and rebuild the same prefix from the request's api.
     */
    private final String API_NAME = getClass().getSimpleName() + "@" + hashCode() + " ";

    public DefaultPostApi(String url) {
        super(url);
        // Every subclass starts with app=android in extras; setExtras replaces the map and drops
        // it, while putExtra keeps it.
        putExtra("app", "android");
    }

    @Override
    protected Dispatcher buildDispatcher() {
        // Both handlers are set before onInterceptBuilder runs, so an override can replace either
        // one before build.
        Dispatcher.Builder builder = new Dispatcher.Builder()
                .setHandlerDisk(new DefaultPostHttpApiRequestHandlerDisk())
                .setHandlerNetwork(new DefaultPostHttpApiRequestHandlerNetwork());
        builder = onInterceptBuilder(builder);
        return builder.build();
    }

    /**
     * Hook for subclasses; the default returns the builder unchanged.
     */
    protected Dispatcher.Builder onInterceptBuilder(Dispatcher.Builder builder) {
        return builder;
    }

    protected static class DefaultPostHttpApiRequestHandlerDisk extends HttpApiRequestHandlerDisk {
        /**
         * Only KeyValueCacheable apis are looked up, and the cast assumes the api is a
         * DefaultPostApi. A missing or empty entry sends nothing, and a parse failure is printed
         * and swallowed, so no cached response reaches the listener. Returns false in every case,
         * including after a cached response was delivered with the listener flag false.
         */
        @Override
        public boolean handleRequest(final HttpApiRequest orgRequest,
                final ResponseListener<HttpApiRequest, HttpApiResponse> responseListener) {
            BaseApi baseApi = orgRequest.getBaseApi();
            if (baseApi instanceof KeyValueCacheable) {
                String key = ((KeyValueCacheable) baseApi).getKVKey();
                String jsonStr = ((DefaultPostApi) baseApi).readCache(key);
                if (!Objects.isEmpty(jsonStr)) {
                    try {
                        // The cached text was already unwrapped before it was stored. It goes
                        // straight to parseResponse with From.DISK, skipping
                        // dispatchParseResponse, so nothing is written back to the cache.
                        HttpApiResponse httpResponse = ((DefaultPostApi) orgRequest.getBaseApi()).parseResponse(orgRequest, jsonStr, From.DISK);
                        Objects.requireAvailable(orgRequest);
                        Objects.requireNotNull(httpResponse);
                        responseListener.onResponse(orgRequest, httpResponse, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    protected static class DefaultPostHttpApiRequestHandlerNetwork extends HttpApiRequestHandlerNetwork {

        @Override
        public boolean handleRequest(final HttpApiRequest orgRequest,
                final ResponseListener<HttpApiRequest, HttpApiResponse> responseListener) {
            Objects.requireNotNull(orgRequest);
            Objects.requireNotNull(responseListener);

            BaseApi baseApi = orgRequest.getBaseApi();
            // The multipart flag set on the api picks the body format; both paths return true
            // whenever they deliver a response.
            if (baseApi.isMultipart()) {
                return handleMultipartRequest(orgRequest, responseListener);
            } else {
                return handleFormRequest(orgRequest, responseListener);
            }
        }

        /**
         * Builds the body, posts it synchronously and parses the reply on the calling thread. Any
         * exception along the way becomes an HttpApiResponse that carries the exception and
         * From.NETWORK. The listener therefore gets a final result, flagged true, on failure as
         * well as on success.
         */
        private boolean handleFormRequest(final HttpApiRequest orgRequest,
                final ResponseListener<HttpApiRequest, HttpApiResponse> responseListener) {
            HttpApiResponse response = null;
            // Declared outside the try so the failure log can show the body that was sent.
            String postContentStr = null;
            BaseApi baseApi = orgRequest.getBaseApi();
            String API_NAME = baseApi.getClass().getSimpleName() + "@" + baseApi.hashCode() + " ";
            AxxLog.d(API_NAME + ">>>handleFormRequest");
            try {
                // buildKey runs here and encrypts the params as they stand now; URL encoding turns
                // a key such as a+b/= into a%2Bb%2F%3D so the form body keeps its characters.
                String key = baseApi.buildKey();
                StringBuilder postContent = new StringBuilder();
                // Form body layout: "key=<buildKey result, URL-encoded>" followed by "&<extras>".
                postContent.append("key=").append(URLEncoder.encode(key, "UTF-8"));

                // Extras go in as plain form text; when paramToString yields nothing, no ampersand
                // is added and the body is just the key field.
                String extraParamsStr = URLUtil.paramToString(baseApi.getExtras());
                if (!Objects.isEmpty(extraParamsStr)) {
                    postContent.append("&").append(extraParamsStr);
                }

                postContentStr = postContent.toString();

                OkHttpClient client = HttpManager.getInstance().getOkHttpClient();
                // getUrl applies any hostOverride at send time.
                Request request = new Request.Builder().url(baseApi.getUrl())
                        .post(new ProgressRequestBody(postContentStr, orgRequest, responseListener))
                        .build();


                // Checked just before the blocking call, so a request given up while the body was
                // being built is not sent.
                Objects.requireAvailable(orgRequest);
                // execute runs synchronously on the calling thread.
                Response httpResponse = client.newCall(request).execute();

                try {
                    Objects.requireAvailable(orgRequest);
                    response = ((DefaultPostApi) orgRequest.getBaseApi()).parseHttpResponse(orgRequest, httpResponse, responseListener);
                } finally {
                    // Closed in finally so the connection is released even when parsing throws.
                    Util.closeQuietly(httpResponse.body());
                }

                Objects.requireAvailable(orgRequest);
                Objects.requireNotNull(response);

            } catch (Exception e) {
                AxxLog.d(API_NAME + ">>> exception " + baseApi.getUrl() + ">>>" + postContentStr);
                AxxLog.d(API_NAME + ">>> exception " + e);
                e.printStackTrace();
                response = new HttpApiResponse();
                response.setException(e);
                response.setFrom(From.NETWORK);
            }

            boolean hasResponse = response != null;
            if (hasResponse) {
                // The final result uses the flag true, while progress updates use false.
                responseListener.onResponse(orgRequest, response, true);
            }
            return hasResponse;
        }

        /**
         * Same flow and error handling as handleFormRequest. The failure log reports the number of
         * parts instead of the body, or -1 if the map was never obtained.
         */
        private boolean handleMultipartRequest(final HttpApiRequest orgRequest,
                final ResponseListener<HttpApiRequest, HttpApiResponse> responseListener) {
            HttpApiResponse response = null;
            Map<String, Object> postContentMap = null;
            BaseApi baseApi = orgRequest.getBaseApi();
            String API_NAME = baseApi.getClass().getSimpleName() + "@" + baseApi.hashCode() + " ";
            AxxLog.d(API_NAME + ">>>handleMultipartRequest");
            try {
                String key = baseApi.buildKey();
                // This is the api's own extras map, not a copy, so the key entry added below stays
                // in extras after the call, and a later send overwrites it with the new key.
                postContentMap = baseApi.getExtras();
                postContentMap.put("key", key);

                OkHttpClient client = HttpManager.getInstance().getOkHttpClient();
                Request request = new Request.Builder().url(baseApi.getUrl())
                        .post(new ProgressMultipartRequestBody(postContentMap, orgRequest,
                                responseListener))
                        .build();

                Objects.requireAvailable(orgRequest);
                Call call = client.newCall(request);
                Response httpResponse = call.execute();

                try {
                    Objects.requireAvailable(orgRequest);
                    response = ((DefaultPostApi) orgRequest.getBaseApi()).parseHttpResponse(orgRequest, httpResponse, responseListener);
                } finally {
                    Util.closeQuietly(httpResponse.body());
                }

                Objects.requireAvailable(orgRequest);
                Objects.requireNotNull(response);
            } catch (Exception e) {
                AxxLog.d(API_NAME + ">>> exception " + baseApi.getUrl() + ">>>multipart (size:" + (postContentMap == null ? -1 : postContentMap.size()) + ")");
                AxxLog.d(API_NAME + ">>> exception (multipart) " + e);
                e.printStackTrace();
                response = new HttpApiResponse();
                response.setException(e);
                response.setFrom(From.NETWORK);
            }

            boolean hasResponse = response != null;
            if (hasResponse) {
                responseListener.onResponse(orgRequest, response, true);
            }
            return hasResponse;
        }

    }

    /**
     * Form body that writes its UTF-8 bytes to the sink, reports upload progress to the listener
     * and checks the request's availability first.
     */
    private static class ProgressRequestBody extends RequestBody implements Available {
        private final Charset charset = Util.UTF_8;

        private final HttpApiRequest request;
        private final ResponseListener<HttpApiRequest, HttpApiResponse> listener;
        private final String API_NAME;
        private final String content;
        private final byte[] contentBytes;
        private final long contentLength;

        public ProgressRequestBody(final String content, final HttpApiRequest request,
                final ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
            this.request = request;
            this.listener = listener;
            this.content = content;
            // Encoded once here so contentLength and writeTo agree; the length counts bytes, not
            // chars, so a two-byte UTF-8 character adds 2.
            contentBytes = content.getBytes(charset);
            contentLength = contentBytes.length;

            API_NAME = this.request.getBaseApi().getClass().getSimpleName() + "@"
                    + this.request.getBaseApi().hashCode() + " ";
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        }

        @Override
        public void writeTo(final BufferedSink sink) throws IOException {
            // Checked before anything is logged or written.
            Objects.requireAvailable(this);

            AxxLog.d(API_NAME + ">>>" + request.getBaseApi().getUrl() + ">>>" + content);

            // Each progress update is wrapped in a fresh response holding only the progress and
            // sent with the flag false.
            final HttpApiResponse.ApiProgress progress = new
                    HttpApiResponse.ApiProgress(HttpApiResponse.ApiProgress.Type.REQUEST) {
                        @Override
                        protected void onUpdate() {
                            super.onUpdate();

                            HttpApiResponse updateResponse = new HttpApiResponse();
                            updateResponse.setFrom(From.NETWORK);
                            updateResponse.setProgress(this);
                            listener.onResponse(request, updateResponse, false);
                        }
                    };
            progress.setTotal(contentLength);

            try {
                // The adapter forwards array writes to the sink and rejects single-byte writes, so
                // the copy must write in arrays; this body is passed as the Available and progress
                // as the counter.
                IoUtil.copy(contentBytes, new OutputStream() {
                    @Override
                    public void write(byte[] buffer, int offset, int count) throws IOException {
                        sink.write(buffer, offset, count);
                    }

                    @Override
                    public void write(int iOneByte) throws IOException {
                        throw new UnsupportedOperationException();
                    }
                }, ProgressRequestBody.this, progress);
            } catch (Exception e) {
                // Any failure, unchecked ones included, is rethrown as IOException, the only
                // checked type writeTo declares.
                throw new IOException(e);
            }

        }

        @Override
        public long contentLength() throws IOException {
            // OkHttp uses this value as the request's Content-Length; it is fixed at construction.
            Objects.requireAvailable(this);
            return contentLength;
        }

        @Override
        public boolean isAvailable() {
            return Objects.isAvailable(request);
        }

    }

    /**
     * Multipart form body built from a map: File values become file parts, null values are skipped
     * and every other value is sent as its toString text. Its length is measured up front by a dry
     * run of the same writer. A file whose size changes between the dry run and the real write
     * leaves the declared length wrong.
     */
    private static class ProgressMultipartRequestBody extends RequestBody implements Available {
        /**
         * Separates the parts and, with trailing hyphens, closes the body; it must not occur
         * inside any part's data.
         */
        private final static String BOUNDARY = "89bcdefgvwxDEG-_124567mnpQRuLMN";
        private final static String HYPHENS = "--";
        private final static String CRLF = "\r\n";

        private final Charset charset = Util.UTF_8;

        private final HttpApiRequest request;
        private final ResponseListener<HttpApiRequest, HttpApiResponse> listener;
        private final String API_NAME;
        private final Map<String, Object> content;
        private final long contentLength;

        public ProgressMultipartRequestBody(final Map<String, Object> content,
                final HttpApiRequest request,
                final ResponseListener<HttpApiRequest, HttpApiResponse> listener) throws Exception {
            this.request = request;
            this.listener = listener;
            this.content = content;

            API_NAME = this.request.getBaseApi().getClass().getSimpleName() + "@"
                    + this.request.getBaseApi().hashCode() + " ";

            // a stream without a target only counts the bytes
            WrapperUploadOutputStream os = new WrapperUploadOutputStream(null, null);
            // The dry run reads content, so content must be assigned before this call.
            writeMultipartContent(this, os);
            contentLength = os.currentSize;

            AxxLog.d(API_NAME + "multipart contentLength:" + contentLength);
        }

        @Override
        public MediaType contentType() {
            // The boundary declared here must match the one written between parts.
            return MediaType.parse("multipart/form-data; boundary=" + BOUNDARY);
        }

        @Override
        public void writeTo(final BufferedSink sink) throws IOException {
            Objects.requireAvailable(this);

            AxxLog.d(API_NAME + ">>>" + request.getBaseApi().getUrl() + ">>>multipart");

            final HttpApiResponse.ApiProgress progress = new
                    HttpApiResponse.ApiProgress(HttpApiResponse.ApiProgress.Type.REQUEST) {
                        @Override
                        protected void onUpdate() {
                            super.onUpdate();

                            HttpApiResponse updateResponse = new HttpApiResponse();
                            updateResponse.setFrom(From.NETWORK);
                            updateResponse.setProgress(this);
                            listener.onResponse(request, updateResponse, false);
                        }
                    };
            progress.setTotal(contentLength);

            try {
                // The real pass runs the same writer as the dry run, now through a counting stream
                // with a target, whose running total drives progress.
                writeMultipartContent(this, new WrapperUploadOutputStream(new OutputStream() {
                    @Override
                    public void write(byte[] buffer, int offset, int count) throws IOException {
                        sink.write(buffer, offset, count);
                    }

                    @Override
                    public void write(int iOneByte) throws IOException {
                        throw new UnsupportedOperationException();
                    }
                }, progress));
            } catch (Exception e) {
                throw new IOException(e);
            }

        }

        @Override
        public long contentLength() throws IOException {
            Objects.requireAvailable(this);
            return contentLength;
        }

        @Override
        public boolean isAvailable() {
            return Objects.isAvailable(request);
        }

        /**
         * Each part is written as the boundary line, the header lines, a blank line, the data and
         * CRLF, and the closing boundary follows the last part. For example, a text entry name=v
         * gives the boundary line, the Content-Disposition line, the Content-Type line, a blank
         * line, v and CRLF, followed by the closing boundary.
         */
        private void writeMultipartContent(final Available available,
                final WrapperUploadOutputStream os) throws Exception {
            // Only the real pass has a target stream; logging only then keeps each part from being
            // logged twice.
            final boolean debug = os.os != null;

            String key;
            Object value;
            Set<Map.Entry<String, Object>> entry = content.entrySet();
            for (Map.Entry<String, Object> item : entry) {
                key = item.getKey();
                value = item.getValue();

                // Skipped in both passes, so null values change neither the length nor the body.
                if (value == null) {
                    if (debug) {
                        AxxLog.d(API_NAME + "writeMultipartContent ignore null value key:" + key);
                    }
                    continue;
                }

                if (value instanceof File) {
                    File f = (File) value;
                    String filename = f.getName();
                    // The part's content type is derived from the file name by FilenameUtils.
                    String contentType = FilenameUtils.getContentType(filename);
                    String contentDisposition = "Content-Disposition: form-data; name=\"" + key
                            + "\"; " + "filename=\"" + filename + "\"";
                    String contentType2 = "Content-Type: " + contentType;
                    if (debug) {
                        AxxLog.d(API_NAME + "multi upload file " + contentDisposition + ", "
                                + contentType);
                    }

                    os.write((HYPHENS + BOUNDARY + CRLF).getBytes(charset));
                    os.write((contentDisposition + CRLF).getBytes(charset));
                    os.write((contentType2 + CRLF).getBytes(charset));
                    os.write(CRLF.getBytes(charset));
                    // The dry run adds the file's size without reading it, and File.length gives 0
                    // for a missing file. The real pass copies the file through os, so its bytes
                    // count toward progress.
                    if (os.os == null) {
                        os.appendBytesCount(f.length());
                    } else {
                        Objects.requireAvailable(available);
                        IoUtil.copy(f, os, available, null);
                    }
                    os.write(CRLF.getBytes(charset));
                    continue;
                } else {
                    // Availability is checked before each text part and before each file copy, so
                    // a dropped request stops between parts.
                    Objects.requireAvailable(available);
                    if (debug) {
                        AxxLog.d(API_NAME + "multi upload text key:" + key + ", value:"
                                + value.toString());
                    }

                    String contentDisposition = "Content-Disposition: form-data; name=\"" + key
                            + "\"";
                    String contentType = "Content-Type: " + "text/plain; charset=utf-8";

                    os.write((HYPHENS + BOUNDARY + CRLF).getBytes(charset));
                    os.write((contentDisposition + CRLF).getBytes(charset));
                    os.write((contentType + CRLF).getBytes(charset));
                    os.write(CRLF.getBytes(charset));
                    // Text is sent as value.toString() in UTF-8, so the number 42 goes out as the
                    // two characters 4 and 2.
                    os.write(value.toString().getBytes(charset));
                    os.write(CRLF.getBytes(charset));
                }
            }

            Objects.requireAvailable(available);
            // The closing delimiter has hyphens on both sides of the boundary.
            os.write((HYPHENS + BOUNDARY + HYPHENS).getBytes(charset));

            os.flush();
        }

        /**
         * Counts every byte passed through it and pushes the running total to progress; with a
         * null target it only counts, which is how the dry run measures the body. Only array
         * writes are supported.
         */
        private class WrapperUploadOutputStream extends OutputStream {
            private final OutputStream os;
            private final Progress progress;

            /**
             * Never reset, so each instance serves one pass; writeTo builds a new one.
             */
            private long currentSize;

            public WrapperUploadOutputStream(final OutputStream os, final Progress progress) {
                this.os = os;
                this.progress = progress;
            }

            @Override
            public void write(int iOneByte) throws IOException {
                throw new UnsupportedOperationException();
            }

            @Override
            public void write(byte[] buffer) throws IOException {
                if (os != null) {
                    os.write(buffer);
                }
                appendBytesCount(buffer.length);
            }

            @Override
            public void close() throws IOException {
                if (os != null) {
                    os.close();
                }
            }

            @Override
            public void flush() throws IOException {
                if (os != null) {
                    os.flush();
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int count) throws IOException {
                if (os != null) {
                    os.write(buffer, offset, count);
                }
                appendBytesCount(count);
            }

            /**
             * Also called directly for file parts in the dry run, where the size is added without
             * any bytes being written.
             */
            private void appendBytesCount(long count) {
                currentSize += count;
                Progress.set(this.progress, currentSize);
            }
        }
    }

    /**
     * Stores the reply text under the api's key in the database's key-value cache table.
     */
    private void writeCache(final String key, final String value) {
        AxxLog.d(API_NAME + " write cache for key:" + key + ", value:" + value);
        BaseDatabaseManager.getInstance().tableKeyValueCache.set(key, value);
    }

    /**
     * Returns null when the table has no entry for the key, and the disk handler then sends
     * nothing.
     */
    private String readCache(final String key) {
        String value = null;
        TableKeyValueCache.CacheEntity entity = BaseDatabaseManager.getInstance().tableKeyValueCache
                .get(key);
        if (entity != null) {
            value = entity.value;
        }

        AxxLog.d(API_NAME + " read cache for key:" + key + ", value:" + value);
        return value;
    }

    /**
     * Receives both network and cached text, told apart by from. A throw becomes an error response
     * for network text and is dropped for cached text.
     */
    protected abstract HttpApiResponse parseResponse(HttpApiRequest request, String content,
            From from) throws Exception;

    /**
     * Reads the whole body as text with download progress, unwraps a null(...) wrapper and passes
     * the result on with the status code. A non-2xx status does not stop parsing; only caching is
     * skipped.
     */
    private HttpApiResponse parseHttpResponse(final HttpApiRequest request, Response httpResponse,
            final ResponseListener<HttpApiRequest, HttpApiResponse> listener) throws Exception {
        final HttpApiResponse.ApiProgress progress = new HttpApiResponse.ApiProgress(HttpApiResponse.ApiProgress.Type.RESPONSE) {
            @Override
            protected void onUpdate() {
                super.onUpdate();

                HttpApiResponse updateResponse = new HttpApiResponse();
                updateResponse.setFrom(From.NETWORK);
                updateResponse.setProgress(this);
                listener.onResponse(request, updateResponse, false);
            }
        };
        // OkHttp gives -1 when the length is unknown, as with chunked replies, and that value
        // becomes the progress total.
        progress.setTotal(httpResponse.body().contentLength());
        String content = IoUtil.readAllAsString(httpResponse.body().byteStream(), request, progress);
        // The log includes the reply's cost header, or null when the header is absent.
        AxxLog.d(API_NAME + "<<<" + httpResponse.code() + " " + httpResponse.message() + "<<<" + httpResponse.header("cost") + "<<<" + content);
        content = convertJsonp2Json(content);
        return dispatchParseResponse(httpResponse.code(), request, content, From.NETWORK);
    }

    /**
     * Strips a null( ... ) wrapper, so null({"a":1}) becomes {"a":1}. Non-empty text is trimmed
     * first, so surrounding whitespace does not block the match, and the trimmed text is returned
     * even when no wrapper is found.
     */
    private String convertJsonp2Json(String content) {
        if (!Objects.isEmpty(content)) {
            content = content.trim();
            if (content.startsWith("null(")) {
                int indexEnd = content.lastIndexOf(')');
                // The opening parenthesis sits at index 4, so the last closing one must come after
                // it. For null({}), indexEnd is 7 and substring(5, 7) gives {}. With no closing
                // parenthesis, lastIndexOf gives -1 and the text is kept.
                if (indexEnd > 4) {
                    content = content.substring(5, indexEnd);
                    AxxLog.d(API_NAME + "convert jsonp to json<<<" + content);
                }
            }
        }
        return content;
    }

    /**
     * Only network replies with a non-empty key and a 2xx status are cached: 200 and 204 are
     * stored, but 304 and 500 are not. The unwrapped text is what gets stored, so later disk reads
     * parse the same form.
     */
    private HttpApiResponse dispatchParseResponse(final int code, final HttpApiRequest request,
            final String content, final From from) throws Exception {
        BaseApi baseApi = request.getBaseApi();
        if (from == From.NETWORK && baseApi instanceof KeyValueCacheable) {
            String key = ((KeyValueCacheable) baseApi).getKVKey();
            if (!Objects.isEmpty(key) && code >= 200 && code < 300) {
                writeCache(key, content);
            }
        }
        return parseResponse(request, content, from);
    }

}
