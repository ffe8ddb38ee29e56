/*
 * Default proxy client that runs each request through the shared HttpClient instance's execute2
 * and ignores the file upload results it is given.
 */
package com.renvozo.library.optimus.apm.http;

import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.HttpResponse;

import java.util.List;

import org.json.JSONObject;

public class DefaultApmHttpClient implements IApmProxyClient {

    @Override
    public HttpResponse request(HttpRequest request) throws Exception {
        return HttpClient.getInstance().execute2(request);
    }

    @Override
    public void afterFileUploadComplete(List<JSONObject> fileUploadResult) {
        // do nothing here.
    }
}
