package com.milera.base.requestpool;

/**
 * Sends a request through its handlers.
 */
public interface RequestDispatcher<Req extends Request, Resp extends Response> {
    void dispatchRequest(Req request, ResponseListener<Req, Resp> listener);
}
