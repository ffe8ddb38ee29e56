/*
 * Adds two headers to every outgoing request and forwards it. baseinfo carries the JSON form of
 * BaseInfoBuilder's map. Authorization carries AppConfig.loginToken, or
 * CoreToAppLotusApi.fetchToken() when that field is empty.
 */
package app.net.interceptor;

import app.config.AppConfig;
import app.base.util.ViewUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.milera.core.lotus.CoreToAppLotusApi;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class BaseInfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        Request request = chain.request();
        Request.Builder newRequestBuilder = request.newBuilder();

        String toJson = GsonUtils.toJson(BaseInfoBuilder.buildBaseInfo());

        // addHeader appends, so a request that already has baseinfo ends up with two values.
        newRequestBuilder.addHeader("baseinfo", toJson);
        String loginToken = AppConfig.loginToken;
        // An empty token falls back to the fetched one; a null loginToken would throw here.
        boolean hasLoginToken = loginToken.length() > 0;
        if (!hasLoginToken) {
            loginToken = ViewUtils.getApi(CoreToAppLotusApi.class).fetchToken();
        }
        newRequestBuilder.addHeader("Authorization", loginToken);

        Request newRequest = newRequestBuilder.build();
        Response proceed = chain.proceed(newRequest);
        Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(newRequestBuilder.build())");
        return proceed;
    }
}
