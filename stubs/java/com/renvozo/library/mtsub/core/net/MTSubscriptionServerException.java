// Stand-in for the subscription SDK's com.renvozo.library.mtsub.core.net.MTSubscriptionServerException
// (vendor billing SDK behind MTSub): a subscription backend answer with an HTTP status other than 200.
package com.renvozo.library.mtsub.core.net;

import okhttp3.Response;

public class MTSubscriptionServerException extends Exception {

    public MTSubscriptionServerException(int httpCode, Response response) {
        super("subscription server answered HTTP " + httpCode);
    }
}
