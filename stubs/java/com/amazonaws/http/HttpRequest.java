// Stand-in for the AWS Android SDK's com.amazonaws.http.HttpRequest (the Android SDK is not served;
// the served AWS Java SDK has no such class): one outgoing request as UrlHttpClient sees it.
package com.amazonaws.http;

import java.net.URI;
import java.util.Map;

public class HttpRequest {
    private final String method;
    private final URI uri;
    private final Map<String, String> headers;

    public HttpRequest(String method, URI uri, Map<String, String> headers) {
        this.method = method;
        this.uri = uri;
        this.headers = headers;
    }

    public String getMethod() {
        return method;
    }

    public URI getUri() {
        return uri;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
