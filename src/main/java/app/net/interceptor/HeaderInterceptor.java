/*
 * Stamps every request with the baseinfo JSON, the current A/B code list and an Authorization
 * header, then forwards it. It reads AppConfig.accessToken rather than loginToken. The
 * AbCurrentList header it sends is the one AbCodeInterceptor reads back from responses.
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

public final class HeaderInterceptor implements Interceptor {
    //公共字段
    @Override
    public Response intercept(Chain chain) throws IOException {
        Intrinsics.checkNotNullParameter(chain, "chain");
        final Request request = chain.request();
        final Request.Builder newRequestBuilder = request.newBuilder();

        //添加公共参数
        final String toJson = GsonUtils.toJson(BaseInfoBuilder.buildBaseInfo());
        newRequestBuilder.addHeader("baseinfo", toJson);

        // Sent as the list's toString() form, in whatever format fetchAbCodeList's return type
        // produces.
        newRequestBuilder.addHeader("AbCurrentList", ViewUtils.getApi(CoreToAppLotusApi.class).fetchAbCodeList().toString());

        //公共头
        String accessToken = AppConfig.accessToken;
        final boolean isLogin = (accessToken.length() > 0);
        // An empty accessToken falls back to fetchToken(); the field must not be null, since
        // length() is called on it.
        if (!isLogin) {
            accessToken = ViewUtils.getApi(CoreToAppLotusApi.class).fetchToken();
        }
        newRequestBuilder.addHeader("Authorization", accessToken);

        Request newRequest = newRequestBuilder.build();
        Response proceed = chain.proceed(newRequest);
        Intrinsics.checkNotNullExpressionValue(proceed, "chain.proceed(newRequestBuilder.build())");
        return proceed;
    }
}
