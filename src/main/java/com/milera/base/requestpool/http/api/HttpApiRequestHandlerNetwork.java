/*
 * Base for the network stage. The nested Empty reports a response tagged NETWORK with false as the
 * flag and returns false, after which the dispatcher sends one more bare response with true as the
 * flag.
 */
package com.milera.base.requestpool.http.api;

import com.milera.base.requestpool.RequestHandler;
import com.milera.base.requestpool.ResponseListener;

public abstract class HttpApiRequestHandlerNetwork implements RequestHandler<HttpApiRequest, HttpApiResponse> {

    /**
     * to wrap network handler when network requests disabled
     */
    public static class Empty extends HttpApiRequestHandlerNetwork {

        @Override
        public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
            HttpApiResponse response = new HttpApiResponse();
            response.setFrom(From.NETWORK);
            listener.onResponse(request, response, false);
            return false;
        }
    }
}
