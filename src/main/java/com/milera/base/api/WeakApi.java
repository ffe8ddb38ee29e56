/*
 * Runs an API call through a request dispatcher while holding the caller's request handle and
 * listener only through weak wrappers, so the call itself does not keep them alive. Each execute
 * builds a fresh dispatcher from the overridable buildDispatcher, whose default uses a Builder
 * with nothing set, so the nested Empty memory, disk and network handlers are used.
 */
package com.milera.base.api;

import com.milera.androidxx.lang.Available;
import com.milera.androidxx.lang.WeakAvailable;
import com.milera.base.requestpool.ResponseListener;
import com.milera.base.requestpool.http.api.HttpApiRequest;
import com.milera.base.requestpool.http.api.HttpApiRequestDispatcher;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerDisk;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerMemory;
import com.milera.base.requestpool.http.api.HttpApiRequestHandlerNetwork;
import com.milera.base.requestpool.http.api.HttpApiResponse;

public class WeakApi extends BaseApi {

    public WeakApi(String url) {
        super(url);
    }

    @Override
    public Object getId() {
        // The instance itself is the id, so two WeakApi objects with the same url still have
        // distinct ids.
        return this;
    }

    public void execute(Available request, ResponseListener<HttpApiRequest, HttpApiResponse> listener) {
        WeakAvailable weakRequest = new WeakAvailable(request);
        // The listener is held weakly, so the caller must keep its own strong reference until the
        // call ends or later responses are dropped.
        WeakResponseListener weakListener = new WeakResponseListener(listener);
        Dispatcher dispatcher = buildDispatcher();
        dispatcher.dispatchRequest(new HttpApiRequest(weakRequest, this), weakListener);
    }

    /**
     * Override to plug in memory, disk or network handlers through the Builder; it is called once
     * per execute.
     */
    protected Dispatcher buildDispatcher() {
        return (new Dispatcher.Builder()).build();
    }

    public static class Dispatcher extends HttpApiRequestDispatcher {

        private Dispatcher(HttpApiRequestHandlerMemory handlerMemory, HttpApiRequestHandlerDisk handlerDisk, HttpApiRequestHandlerNetwork handlerNetwork) {
            super(handlerMemory, handlerDisk, handlerNetwork);
        }

        public static class Builder {
            private HttpApiRequestHandlerMemory handlerMemory;
            private HttpApiRequestHandlerDisk handlerDisk;
            private HttpApiRequestHandlerNetwork handlerNetwork;

            public Builder setHandlerMemory(HttpApiRequestHandlerMemory handlerMemory) {
                this.handlerMemory = handlerMemory;
                return this;
            }

            public Builder setHandlerDisk(HttpApiRequestHandlerDisk handlerDisk) {
                this.handlerDisk = handlerDisk;
                return this;
            }

            public Builder setHandlerNetwork(HttpApiRequestHandlerNetwork handlerNetwork) {
                this.handlerNetwork = handlerNetwork;
                return this;
            }

            public Dispatcher build() {
                // Any handler left unset is replaced by its Empty variant, so the dispatcher never
                // receives a null handler.
                if (handlerMemory == null)
                    handlerMemory = new HttpApiRequestHandlerMemory.Empty();
                if (handlerDisk == null)
                    handlerDisk = new HttpApiRequestHandlerDisk.Empty();
                if (handlerNetwork == null)
                    handlerNetwork = new HttpApiRequestHandlerNetwork.Empty();
                return new Dispatcher(handlerMemory, handlerDisk, handlerNetwork);
            }
        }

    }

}
