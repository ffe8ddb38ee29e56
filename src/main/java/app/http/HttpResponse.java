/*
 * Holds the OkHttp Response from HttpClient.execute2 and reads its body as text; the request
 * argument is not kept.
 */
package app.http;

import java.io.IOException;

import okhttp3.Response;

public class HttpResponse {
    /**
     * Okhttp response contains status code, response header, response body, etc
     */
    public Response response;

    public HttpResponse(HttpRequest request, Response response) {
        this.response = response;
    }

    public String readBody() {
        if (response != null) {
            try {
                // The body can be read only once; an IOException is printed and yields null.
                return response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
