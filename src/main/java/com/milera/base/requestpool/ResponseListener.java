package com.milera.base.requestpool;

/**
 * Hears every response of a request: cached and progress ones with isEnd false, the final one
 * with isEnd true.
 */
public interface ResponseListener<Req extends Request, Resp extends Response> {
    void onResponse(Req request, Resp response, boolean isEnd);
}
