package app.http.model;

import java.util.HashMap;

/** One request of a batch sent by the HTTP engine: its URL and form values (Files are uploaded). */
public class HttpRequestInfo {
    public String url;
    public HashMap<String, Object> params;

    public HttpRequestInfo(String url, HashMap<String, Object> params) {
        this.url = url;
        this.params = params;
    }
}
