/*
 * Signs requests before they are sent. generateSignature gathers query values, then POST form
 * values, strips the leading slash from the path and asks SigEntity for a signature. It returns
 * sig, sigTime and sigVersion, or null on any failure. intercept adds those three as extra form
 * fields for POST or as query parameters for GET; other methods go through unchanged. If signing
 * or rebuilding fails with a non-IO exception, the original unsigned request is sent instead.
 */
package app.net.interceptor;

import app.config.AppConfig;

import com.blankj.utilcode.util.LogUtils;
import com.renvozo.secret.SigEntity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class SignatureInterceptor implements Interceptor {
    public final String[] generateSignature(Request request) {
        String method = request.method();
        HttpUrl httpUrl = request.url();

        int queryParamSize = httpUrl.querySize();
        RequestBody requestBody = request.body();

        boolean isPost = Intrinsics.areEqual("POST", method);
        int i = 0;
        // Form values count only for a POST with a FormBody; multipart or raw POST bodies
        // contribute nothing.
        int postParamSize = (isPost && (requestBody instanceof FormBody)) ? ((FormBody) requestBody).size() : 0;
        String[] paramValues = new String[queryParamSize + postParamSize];

        // Query values come first, in the URL's name order, followed by form values by index; only
        // values enter the array, not names.
        Iterator<String> iterator = httpUrl.queryParameterNames().iterator();
        while (iterator.hasNext()) {
            paramValues[i++] = httpUrl.queryParameter(iterator.next());
        }
        if (postParamSize > 0) {
            FormBody formBody = (FormBody) request.body();
            for (int formIndex = 0; formIndex < postParamSize; formIndex++) {
                Intrinsics.checkNotNull(formBody);
                paramValues[i++] = formBody.value(formIndex);
            }
        }

        String path = httpUrl.encodedPath();
        Intrinsics.checkNotNullExpressionValue(path, "path2");
        // E.g. "/api/v1/user" is signed as "api/v1/user".
        String signPath = StringsKt.startsWith(path, "/", false) ? path.substring(1) : path;

        try {
            if (AppConfig.application == null) {
                // A missing application throws here, and the catch below turns that into a null
                // result.
                Intrinsics.throwUninitializedPropertyAccessException("application");
            }
            LogUtils.d("RequestSecurityInterceptor", "generatorSig-->path-->" + signPath + "--strArr-->" + paramValues + "---method-->" + method);
            SigEntity sigEntity = SigEntity.generatorSig(signPath, paramValues, "YOUR_SIG_APP_ID", AppConfig.application);
            Intrinsics.checkNotNull(sigEntity);
            LogUtils.d("RequestSecurityInterceptor", Intrinsics.stringPlus("generatorSig-->sig-->" + sigEntity.sig + "--sigTime-->" + sigEntity.sigTime + "---sigVersion-->", sigEntity.sigVersion));

            String[] signature = new String[3];
            String sig = sigEntity.sig;
            Intrinsics.checkNotNullExpressionValue(sig, "entity.sig");
            signature[0] = sig;
            String sigTime = sigEntity.sigTime;
            Intrinsics.checkNotNullExpressionValue(sigTime, "entity.sigTime");
            signature[1] = sigTime;
            String sigVersion = sigEntity.sigVersion;
            Intrinsics.checkNotNullExpressionValue(sigVersion, "entity.sigVersion");
            signature[2] = sigVersion;

            return signature;
        } catch (Throwable e) {
            return null;
        }
    }

    //签名拦截
    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");

        Request originRequest = null;
        try {
            originRequest = chain.request();
            Request.Builder newRequestBuilder = originRequest.newBuilder();
            String[] signature = generateSignature(originRequest);

            // A null signature throws here and lands in the generic catch, which sends the
            // unsigned request.
            Intrinsics.checkNotNull(signature);
            LogUtils.d("RequestSecurityInterceptor", Intrinsics.stringPlus("arr--->", signature.length));
            String method = originRequest.method();
            if (Intrinsics.areEqual("POST", method)) {

                FormBody.Builder builder = new FormBody.Builder();
                // A POST whose body is not a FormBody fails this cast and is likewise sent
                // unsigned through the catch.
                FormBody formBody = (FormBody) originRequest.body();
                Intrinsics.checkNotNull(formBody);

                int fieldCount = formBody.size();
                for (int i = 0; i < fieldCount; i++) {
                    // Copies the decoded names and values, which FormBody.Builder re-encodes, so
                    // the rebuilt body holds the original fields plus the three signature fields
                    // at the end.
                    builder.add(formBody.name(i), formBody.value(i));
                }

                if (signature.length == 3) {
                    builder.add("sig", signature[0])
                            .add("sigTime", signature[1])
                            .add("sigVersion", signature[2]);
                } else {
                    builder.add("sig", "")
                            .add("sigTime", "")
                            .add("sigVersion", "");
                }
                // post() replaces the body while the method stays POST.
                newRequestBuilder.post(builder.build());

            } else if (Intrinsics.areEqual("GET", method)) {

                if (signature.length == 3) {

                    HttpUrl.Builder urlBuilder = originRequest.url().newBuilder();
                    // Appended after the existing parameters, so a URL that already has sig keeps
                    // both values.
                    urlBuilder.addQueryParameter("sig", signature[0]);
                    urlBuilder.addQueryParameter("sigTime", signature[1]);
                    urlBuilder.addQueryParameter("sigVersion", signature[2]);

                    newRequestBuilder.url(urlBuilder.build());
                    newRequestBuilder.build();

                } else {

                    HttpUrl.Builder urlBuilder = originRequest.url().newBuilder();
                    urlBuilder.addQueryParameter("sig", "");
                    urlBuilder.addQueryParameter("sigTime", "");
                    urlBuilder.addQueryParameter("sigVersion", "");

                    newRequestBuilder.url(urlBuilder.build());
                    newRequestBuilder.build();

                }
            }

            Request newRequest = newRequestBuilder.build();

            Response proceed = chain.proceed(newRequest);
            Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(builder.build())");
            return proceed;

        } catch (IOException ioException) {
            throw ioException;
        } catch (Exception exception) {
            // Sends the request as originally received, without signature fields.
            Response fallbackResponse = chain.proceed(chain.request());
            Intrinsics.checkNotNullExpressionValue(fallbackResponse, "chain.proceed(chain.request())");
            return fallbackResponse;
        }
    }
}
