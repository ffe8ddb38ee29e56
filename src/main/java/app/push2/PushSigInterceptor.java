/*
 * OkHttp interceptor that appends sig, sig_time and sig_version parameters to GET query strings
 * and POST form bodies. When the key_use_http_sig_push preference is false it appends the fixed
 * values false, 0 and 0. Otherwise it collects every query value, then every form value, strips
 * the leading slash from the path and has SigEntity sign them with the short app id. Signing reads
 * PushGlobals.appContext, so that must be set first. Other methods and non-form POST bodies are
 * forwarded unchanged.
 */
package app.push2;

import android.content.Context;

import com.renvozo.secret.SigEntity;

import java.io.IOException;
import java.util.Objects;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.pay.CommonUtils;

public class PushSigInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();

        // Throws a NullPointerException before any other work if the inner config instance is
        // null.
        Objects.requireNonNull(PushInnerConfig.getInstance());
        String[] signParam;
        if (!CommonUtils.getBooleanPref(PushGlobals.appContext, "MTPushInnerConfig", "key_use_http_sig_push", false)) {
            signParam = new String[]{
                    "false",
                    "0",
                    "0"
            };
        } else {
            String method = originalRequest.method();

            HttpUrl httpUrl = originalRequest.url();

            int urlSize = httpUrl.querySize();
            int bodySize = 0;
            RequestBody body = originalRequest.body();

            //post大于0
            if ("POST".equals(method) && body instanceof FormBody) {
                // Only POST form bodies contribute values; JSON or multipart bodies add nothing
                // here and later pass through with no signature fields.
                bodySize = ((FormBody) body).size();
            }
            // Only parameter values are signed, not names: query values first in URL order, then
            // form values, so GET /v1/bind?a=1&b=2 gives params ["1", "2"].
            String[] params = new String[urlSize + bodySize];

            int paramIndex = 0;
            for (int k = 0; k < urlSize; k++) {
                params[paramIndex] = httpUrl.queryParameterValue(k);
                paramIndex++;
            }

            if (bodySize > 0) {
                FormBody formBody = (FormBody) originalRequest.body();
                for (int i = 0; i < bodySize; i++) {
                    params[paramIndex] = formBody.value(i);
                    paramIndex++;
                }
            }

            String encodedPath = httpUrl.encodedPath();
            // The signed path has no leading slash, so /v1/bind is signed as v1/bind.
            if (encodedPath.startsWith("/")) {
                encodedPath = encodedPath.substring(1);
            }

            SigEntity sigEntity = null;
            try {
                Context appContext = PushGlobals.appContext;
                sigEntity = SigEntity.generatorSig(encodedPath, params, PushUtils.getShortAppId(appContext), appContext);
            } catch (Throwable exception) {
                PushUtils.getLogger().e("pushInterceptor errors.", exception);
                throw new IOException("pushInterceptor errors.", exception);
            }

            signParam = new String[]{sigEntity.sig, sigEntity.sigTime, sigEntity.sigVersion};
        }

        if (signParam.length == 3) {
            String method = originalRequest.method();
            if ("GET".equals(method)) {
                // The encoded variants insert the values as given, without further
                // percent-encoding.
                builder.url(originalRequest.url().newBuilder()
                        .addEncodedQueryParameter("sig", signParam[0])
                        .addEncodedQueryParameter("sig_time", signParam[1])
                        .addEncodedQueryParameter("sig_version", signParam[2])
                        .build());
            } else if ("POST".equals(method) && originalRequest.body() instanceof FormBody) {
                // FormBody cannot be changed, so a new body copies every original name/value pair
                // in order and then adds the three signature fields.
                FormBody.Builder b = new FormBody.Builder();
                FormBody oldBody = (FormBody) originalRequest.body();
                int size = oldBody.size();
                for (int i = 0; i < size; i++) {
                    b.add(oldBody.name(i), oldBody.value(i));
                }
                b.add("sig", signParam[0])
                        .add("sig_time", signParam[1])
                        .add("sig_version", signParam[2]);
                builder.post(b.build());
            }
        }
        return chain.proceed(builder.build());
    }
}
