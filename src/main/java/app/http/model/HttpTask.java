package app.http.model;

import app.http.HttpRequest;

/** A request under way, listed so that it can be cancelled by id or by URL. */
public class HttpTask {
    /** The start time of the request, which also identifies it. */
    public final long id;
    public final String url;
    public final HttpRequest request;

    public HttpTask(long id, String url, HttpRequest request) {
        this.id = id;
        this.url = url;
        this.request = request;
    }
}
