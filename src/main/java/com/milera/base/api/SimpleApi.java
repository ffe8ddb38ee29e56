/*
 * Api whose parseResponse must return a SimpleApiResponse; the single-argument constructor adds
 * the common params. execute throws IllegalArgumentException for any non-null listener that is not
 * a SimpleResponseListener, before super.execute is reached. A null listener passes the check and
 * goes on to super.execute.
 */
package com.milera.base.api;

import com.milera.androidxx.lang.Available;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.From;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiResponse;

public abstract class SimpleApi<T> extends CommonPostApi {

    public SimpleApi(String url) {
        this(url, true);
    }

    public SimpleApi(String url, boolean commonParams) {
        super(url, commonParams);
    }

    @Override
    public void execute(Available avalbable,
            ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
        if (listener != null && !(listener instanceof SimpleResponseListener)) {
            throw new IllegalArgumentException("response listener must be SimpleResponseListener type");
        }

        super.execute(avalbable, listener);
    }

    @Override
    protected abstract SimpleApiResponse<T> parseResponse(HttpApiRequest request, String content,
            From from) throws Exception;

}
