/*
 * Pluggable transport for APM uploads: it performs HTTP requests and receives file upload results
 * as JSON objects.
 */
package com.renvozo.library.optimus.apm.http;

import app.http.HttpRequest;
import app.http.HttpResponse;

import java.util.List;

import org.json.JSONObject;

public interface IApmProxyClient {

    HttpResponse request(HttpRequest request) throws Exception;

    void afterFileUploadComplete(List<JSONObject> fileUploadResult);
}
