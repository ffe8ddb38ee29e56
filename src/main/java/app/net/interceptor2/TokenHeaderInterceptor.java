/*
 * Adds the default protocol's token to each request as a Gnum-Token header, and passes the request
 * through unchanged when the token is null or empty.
 */
package app.net.interceptor2;

import app.webview.command.WebViewProtocolDefaults;

import com.renvozo.webview.protocol.proxy.RequestProxyProtocol;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 存在token时为请求添加Gnum-Token请求头
 */
public final class TokenHeaderInterceptor implements Interceptor {
    public final RequestProxyProtocol proxy;

    public TokenHeaderInterceptor(RequestProxyProtocol proxy) {
        this.proxy = proxy;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The token is read on every request, so a token set or cleared later takes effect from
        // the next request.
        String token = WebViewProtocolDefaults.defaultProtocol.getToken();
        Request request;
        if (token == null || token.isEmpty()) {
            request = chain.request();
        } else {
            // header() replaces any Gnum-Token value the request already carries.
            request = chain.request().newBuilder()
                    .header("Gnum-Token", token)
                    .build();
        }
        return chain.proceed(request);
    }
}
