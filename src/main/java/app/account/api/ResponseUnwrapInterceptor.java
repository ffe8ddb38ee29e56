/*
 * Rewrites each HTTP response body so that Gson can parse it. The whole body is read into a
 * string, with gzip decompressed here when the Content-Encoding header says so. If the text begins
 * with null(, that wrapper is stripped before the response is rebuilt with the original media
 * type. RetrofitFactory installs this interceptor only for clients it creates with supportJsonP
 * true.
 */
package app.account.api;

import com.milera.account.utils.ZCoolAccountLogger;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.GzipSource;

/**
 * JSONP解析拦截器。
 * <p/>
 * 仅当正文以 null( 开头时会去掉 null(...) 包裹。
 */
public final class ResponseUnwrapInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body != null) {
            Response.Builder newBuilder = response.newBuilder();

            // 先获取原始数据
            final String bodyString;
            if (StringsKt.equals("gzip", response.headers().get("Content-Encoding"), true)) {
                // The header must go because the new body is plain text; left in place, it would
                // mark decompressed content as still gzip-encoded.
                newBuilder.removeHeader("Content-Encoding"); // remove gzip header
                Buffer buffer = new Buffer();
                buffer.writeAll(new GzipSource(body.source()));
                Charset charset = Charset.defaultCharset();
                bodyString = buffer.readString(charset);
            } else {
                bodyString = body.string();
            }
            // The original body is fully consumed at this point and is closed; only the rebuilt
            // body is passed on.
            body.close();
            ZCoolAccountLogger.debug("bodyString length " + bodyString.length());

            // 检查需要解析返回正文。
            final MediaType mediaType;
            final String finalString;
            // The prefix test runs on the untrimmed text, so leading whitespace prevents
            // unwrapping, and trimming then removes trailing whitespace before the cut. Example:
            // null({"a":1}) followed by a newline trims to 13 characters, and substring(5, 12)
            // leaves {"a":1}.
            if (StringsKt.startsWith(bodyString, "null(", false)) {
                final String trimString = StringsKt.trim(bodyString).toString();
                mediaType = body.contentType();
                finalString = trimString.substring(5, trimString.length() - 1);
            } else {
                mediaType = body.contentType();
                finalString = bodyString;
            }

            // 重新生成输出正文。
            ResponseBody newBody = ResponseBody.create(mediaType, finalString);
            newBuilder.body(newBody);
            response = newBuilder.build();
        }
        return response;
    }
}
