package com.milera.base.requestpool;

/**
 * One stage of a dispatch (memory, disk, network). Returns true when it answered the request for
 * good, false to hand it to the next stage.
 */
public interface RequestHandler<Req extends Request, Resp extends Response> {
    boolean handleRequest(Req request, ResponseListener<Req, Resp> listener);
}
