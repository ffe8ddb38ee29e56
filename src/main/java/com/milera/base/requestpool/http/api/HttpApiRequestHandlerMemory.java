/*
 * Base for the memory stage. The nested Empty stands in when there is no memory cache: it reports
 * a response tagged MEMORY with false as the flag, then returns false so the dispatcher goes on to
 * the disk stage.
 */
package com.milera.base.requestpool.http.api;

import com.milera.base.requestpool.RequestHandler;
import com.milera.base.requestpool.ResponseListener;

public abstract class HttpApiRequestHandlerMemory implements RequestHandler<HttpApiRequest, HttpApiResponse> {

    /**
     * to wrap memory handler when memory cache disabled
     */
    public static class Empty extends HttpApiRequestHandlerMemory {

        @Override
        public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
            HttpApiResponse response = new HttpApiResponse();
            response.setFrom(From.MEMORY);
            listener.onResponse(request, response, false);
            return false;
        }
    }
}
