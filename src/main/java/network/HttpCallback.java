package network;

/**
 * Told the answer of an analytics network request, with the request's id.
 */
public interface HttpCallback {
    void onResult(long requestId, HttpClient.HttpResponse2 response);
}
