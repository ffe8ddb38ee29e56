/*
 * Base for the disk stage. The nested Empty stands in when there is no disk cache: it reports a
 * response tagged DISK with false as the flag, then returns false so the dispatcher goes on to the
 * network stage.
 */
package com.milera.base.requestpool.http.api;

import com.milera.base.requestpool.RequestHandler;
import com.milera.base.requestpool.ResponseListener;

public abstract class HttpApiRequestHandlerDisk implements RequestHandler<HttpApiRequest, HttpApiResponse> {

    /**
     * to wrap disk handler when disk cache disabled
     */
    public static class Empty extends HttpApiRequestHandlerDisk {

        @Override
        public boolean handleRequest(HttpApiRequest request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
            HttpApiResponse response = new HttpApiResponse();
            response.setFrom(From.DISK);
            listener.onResponse(request, response, false);
            return false;
        }
    }
}
