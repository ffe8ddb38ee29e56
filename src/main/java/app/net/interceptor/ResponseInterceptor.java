/*
 * Base for interceptors that inspect response text. It forwards the request and, for an HTTP 200
 * response with a body, decodes the full body into a String and passes it, with the response and
 * request URL, to handleResponse. Other responses come back unchanged. The body is read only
 * through buffered copies, so the returned response can still be consumed downstream.
 */
package app.net.interceptor;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public abstract class ResponseInterceptor implements Interceptor {

	public abstract Response handleResponse(Response response, String url, String responseBody) throws IOException;

	@Override
	public Response intercept(Chain chain) throws IOException {
		Intrinsics.checkNotNullParameter(chain, "chain");
		Request request = chain.request();
		Intrinsics.checkNotNullExpressionValue(request, "chain.request()");
		String url = request.url().toString();
		Intrinsics.checkNotNullExpressionValue(url, "request.url().toString()");

		Charset charset;
		String nullCheckMessage;

		Response proceed = chain.proceed(request);
		Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(request)");
		ResponseBody body = proceed.body();
		Response result = proceed;
		if (body != null) {

			BufferedSource source = body.source();
			// Buffers the entire body without consuming it, so later readers still see every byte.
			source.request(Long.MAX_VALUE);

			Buffer buffer = source.buffer();

			Intrinsics.checkNotNullExpressionValue(buffer, "source.buffer()");
			if (Intrinsics.areEqual("gzip", proceed.headers().get("Content-Encoding"))) {
				// Inflates a clone into a fresh buffer, leaving the original compressed bytes for
				// the caller.
				GzipSource gzipSource = new GzipSource(buffer.clone());
				buffer = new Buffer();
				buffer.writeAll(gzipSource);
			}

			MediaType contentType = body.contentType();
			// A missing content type means UTF-8; charset(UTF_8) also returns UTF-8 when the type
			// names no charset.
			if ((contentType == null ? null : contentType.charset(StandardCharsets.UTF_8)) == null) {
				charset = StandardCharsets.UTF_8;
				nullCheckMessage = "{\n                    St…s.UTF_8\n                }";
			} else {
				charset = contentType.charset(StandardCharsets.UTF_8);
				Intrinsics.checkNotNull(charset);
				nullCheckMessage = "{\n                    co…TF_8)!!\n                }";
			}

			Intrinsics.checkNotNullExpressionValue(charset, nullCheckMessage);
			if (proceed.code() == 200) {
				// Reading a clone leaves the shared buffer intact; whatever handleResponse returns
				// replaces the response.
				result = handleResponse(proceed, url, buffer.clone().readString(charset));
			} else {
				result = proceed;
			}
		}
		return result;
	}
}
