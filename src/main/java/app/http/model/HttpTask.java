package app.http.model;

import app.http.HttpRequest2;

/** A request under way, listed so that it can be cancelled by id or by URL. */
public class HttpTask {
    /** The start time of the request, which also identifies it. */
    public final long id;
    public final String url;
    public final HttpRequest2 request;

    public HttpTask(long id, String url, HttpRequest2 request) {
        this.id = id;
        this.url = url;
        this.request = request;
    }
}
