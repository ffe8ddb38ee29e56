// Stand-in for the AWS Android SDK's com.amazonaws.http.UrlHttpClient (the Android SDK is not
// served). The served AWS Java SDK sends every request itself through its own HTTP client; this
// class joins that client as a request handler (AmazonS3Client.addRequestHandler) and hands each
// request to execute() just before it goes out, so subclasses see every request they would have
// sent. The response is the served SDK's to read: execute() returns none.
package com.amazonaws.http;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Request;
import com.amazonaws.handlers.RequestHandler2;
import com.amazonaws.util.SdkHttpUtils;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

public class UrlHttpClient extends RequestHandler2 {
    protected final ClientConfiguration config;

    public UrlHttpClient(ClientConfiguration config) {
        this.config = config;
    }

    /** Called for each request before the served SDK sends it; the SDK reads the response. */
    public HttpResponse execute(HttpRequest request) throws IOException {
        return null;
    }

    @Override
    public void beforeRequest(Request<?> request) {
        URI uri = URI.create(SdkHttpUtils.appendUri(request.getEndpoint().toString(), request.getResourcePath(), true));
        try {
            execute(new HttpRequest(request.getHttpMethod().name(), uri, new HashMap<>(request.getHeaders())));
        } catch (IOException e) {
            throw new com.amazonaws.SdkClientException("Unable to execute HTTP request: " + e.getMessage(), e);
        }
    }
}
