/*
 * A pool request that carries a BaseApi. Its id is that API's getId, which the dispatcher uses to
 * build its per-request lock keys.
 */
package com.milera.base.requestpool.http.api;

import com.milera.androidxx.lang.Available;
import com.milera.base.api.BaseApi;
import com.milera.base.requestpool.SimpleRequest;

public class HttpApiRequest extends SimpleRequest {

    private final BaseApi baseApi;

    public HttpApiRequest(Available available, BaseApi baseApi) {
        super(available);
        this.baseApi = baseApi;
    }

    public BaseApi getBaseApi() {
        return baseApi;
    }

    @Override
    public Object getId() {
        return baseApi.getId();
    }
}
