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
    /**
     * Returns sig, sigTime and sigVersion in that order, or null if signing throws.
     */
    public final String[] generateSignature(Request request) {
        String method = request.method();
        HttpUrl httpUrl = request.url();

        int queryParamSize = httpUrl.querySize();
        RequestBody requestBody = request.body();

        boolean isPost = Intrinsics.areEqual("POST", method);
        int i = 0;
        // Form values count only for POST with a FormBody. Other bodies add nothing to the
        // signature.
        int postParamSize = (isPost && (requestBody instanceof FormBody)) ? ((FormBody) requestBody).size() : 0;
        String[] strArr = new String[queryParamSize + postParamSize];

        // Query values come first, then form values. Each repeated query name is visited once with
        // its first value, so the last slots can stay null.
        Iterator<String> iterator = httpUrl.queryParameterNames().iterator();
        while (iterator.hasNext()) {
            strArr[i++] = httpUrl.queryParameter(iterator.next());
        }
        if (postParamSize > 0) {
            FormBody formBody = (FormBody) request.body();
            for (int i3 = 0; i3 < postParamSize; i3++) {
                Intrinsics.checkNotNull(formBody);
                String value = formBody.value(i3);
                strArr[i++] = value;
            }
        }

        String path = httpUrl.encodedPath();
        Intrinsics.checkNotNullExpressionValue(path, "path2");
        String genatorPath = StringsKt.startsWith(path, "/", false) ? path.substring(1) : path;

        try {
            if (AppConfig.application == null) {
                Intrinsics.throwUninitializedPropertyAccessException("application");
            }
            LogUtils.d("RequestSecurityInterceptor", "generatorSig-->path-->" + genatorPath + "--strArr-->" + strArr + "---method-->" + method);
            // The signature covers only the path and the parameter values, not their names.
            SigEntity sigEntity = SigEntity.generatorSig(genatorPath, strArr, "YOUR_SIG_APP_ID", AppConfig.application);
            Intrinsics.checkNotNull(sigEntity);
            LogUtils.d("RequestSecurityInterceptor", Intrinsics.stringPlus("generatorSig-->sig-->" + sigEntity.sig + "--sigTime-->" + sigEntity.sigTime + "---sigVersion-->", sigEntity.sigVersion));

            String[] strArr2 = new String[3];
            String str4 = sigEntity.sig;
            Intrinsics.checkNotNullExpressionValue(str4, "entity.sig");
            strArr2[0] = str4;
            String str5 = sigEntity.sigTime;
            Intrinsics.checkNotNullExpressionValue(str5, "entity.sigTime");
            strArr2[1] = str5;
            String str6 = sigEntity.sigVersion;
            Intrinsics.checkNotNullExpressionValue(str6, "entity.sigVersion");
            strArr2[2] = str6;

            return strArr2;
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
            String[] strArr = generateSignature(originRequest);

            Intrinsics.checkNotNull(strArr);
            LogUtils.d("RequestSecurityInterceptor", Intrinsics.stringPlus("arr--->", strArr.length));
            String method = originRequest.method();
            if (Intrinsics.areEqual("POST", method)) {

                FormBody.Builder builder = new FormBody.Builder();
                // A POST body that is not a FormBody throws here. That lands in the catch, and the
                // original request is sent unsigned.
                FormBody formBody = (FormBody) originRequest.body();
                Intrinsics.checkNotNull(formBody);

                int envir = formBody.size();
                // The original fields are copied first, so the three signature fields always come
                // after them.
                for (int i = 0; i < envir; i++) {
                    builder.add(formBody.name(i), formBody.value(i));
                }

                if (strArr.length == 3) {
                    builder.add("sig", strArr[0])
                            .add("sigTime", strArr[1])
                            .add("sigVersion", strArr[2]);
                } else {
                    builder.add("sig", "")
                            .add("sigTime", "")
                            .add("sigVersion", "");
                }
                newRequestBuilder.post(builder.build());

            } else if (Intrinsics.areEqual("GET", method)) {

                if (strArr.length == 3) {

                    HttpUrl.Builder scheme = originRequest.url().newBuilder();
                    scheme.addQueryParameter("sig", strArr[0]);
                    scheme.addQueryParameter("sigTime", strArr[1]);
                    scheme.addQueryParameter("sigVersion", strArr[2]);

                    newRequestBuilder.url(scheme.build());
                    newRequestBuilder.build();

                } else {

                    HttpUrl.Builder scheme = originRequest.url().newBuilder();
                    scheme.addQueryParameter("sig", "");
                    scheme.addQueryParameter("sigTime", "");
                    scheme.addQueryParameter("sigVersion", "");

                    newRequestBuilder.url(scheme.build());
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
            Response proceed2 = chain.proceed(chain.request());
            Intrinsics.checkNotNullExpressionValue(proceed2, "chain.proceed(chain.request())");
            return proceed2;
        }
    }
}
