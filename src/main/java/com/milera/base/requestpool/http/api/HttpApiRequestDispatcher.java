/*
 * Resolves a request through the memory, disk and network handlers in that order, stopping at the
 * first handleRequest that returns true. Memory is tried on the calling thread, while disk and
 * network each run in a task posted to the shared ThreadPool. Each later stage retries the earlier
 * ones under a lock keyed by the request id. Once isAvailable turns false, the request is dropped
 * with no response.
 */
package com.milera.base.requestpool.http.api;

import com.milera.androidxx.lang.ThreadPool;
import com.milera.base.lang.StringPool;
import com.milera.base.requestpool.RequestDispatcher;
import com.milera.base.requestpool.ResponseListener;

public class HttpApiRequestDispatcher implements RequestDispatcher<HttpApiRequest, HttpApiResponse> {

    private final HttpApiRequestHandlerMemory handlerMemory;
    private final HttpApiRequestHandlerDisk handlerDisk;
    private final HttpApiRequestHandlerNetwork handlerNetwork;

    public HttpApiRequestDispatcher(HttpApiRequestHandlerMemory handlerMemory,
                                    HttpApiRequestHandlerDisk handlerDisk,
                                    HttpApiRequestHandlerNetwork handlerNetwork) {
        this.handlerMemory = handlerMemory;
        this.handlerDisk = handlerDisk;
        this.handlerNetwork = handlerNetwork;
    }

    @Override
    public void dispatchRequest(final HttpApiRequest request, final ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
        // A true return means memory answered. Only on false does the work move off this thread.
        if (!handlerMemory.handleRequest(request, listener)) {
            //request is handled by next handler(disk or network)
            ThreadPool.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the request may have become unavailable while it was
                    // queued.
                    if (request.isAvailable()) {
                        doDisk(request, listener);
                    }
                }
            });
        }
    }

    private void doDisk(final HttpApiRequest request, final ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
        // Locks on the string StringPool.intern returns for "disk#" plus the id, e.g. "disk#42".
        // Requests given the same object run this block one at a time, and the "network#" prefix
        // keeps the two stages from blocking each other.
        String requestId = StringPool.intern("disk#" + request.getId());
        synchronized (requestId) {
            // Memory is asked again because another request with the same id may have filled it
            // while this one waited for the lock.
            if (request.isAvailable() && !handlerMemory.handleRequest(request, listener)) {
                //request is handled by next handler(disk)
                if (!handlerDisk.handleRequest(request, listener)) {
                    //request is handled by next handler(network)
                    if (request.isAvailable()) {
                        ThreadPool.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (request.isAvailable()) {
                                    doNetwork(request, listener);
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    private void doNetwork(final HttpApiRequest request, final ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
        String requestId = StringPool.intern("network#" + request.getId());
        synchronized (requestId) {
            // A bare response is sent only when all three handlers return false. It passes true as
            // the third argument, where the Empty handlers pass false.
            if (request.isAvailable() && !handlerMemory.handleRequest(request, listener) &&
                    !handlerDisk.handleRequest(request, listener) &&
                    //request is handled by next handler(network)
                    !handlerNetwork.handleRequest(request, listener)) {
                HttpApiResponse response = new HttpApiResponse();
                listener.onResponse(request, response, true);
            }
        }
    }
}
