package app.im.net;

import android.text.TextUtils;

import app.mqtt.dispatch.ConnectInfo;
import app.mqtt.dispatch.IMClient;

import com.renvozo.mqtt.manager.IMBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs the IM HTTP calls (address lookup and the other IM endpoints ImHttp reaches) with the
 * signed-in user's access token and the IM app id, as the MQTT connect does with its password.
 */
public final class RequestInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IMBuilder builder = IMClient.getInstance().imBuilder;
        if (builder == null) {
            return chain.proceed(request);
        }
        Request.Builder newBuilder = request.newBuilder();
        ConnectInfo userInfo = builder.userInfo;
        String token = userInfo != null ? userInfo.getAccessToken() : null;
        if (!TextUtils.isEmpty(token)) {
            newBuilder.header("Access-Token", token);
        }
        if (!TextUtils.isEmpty(builder.appId)) {
            newBuilder.header("App-Id", builder.appId);
        }
        return chain.proceed(newBuilder.build());
    }
}
