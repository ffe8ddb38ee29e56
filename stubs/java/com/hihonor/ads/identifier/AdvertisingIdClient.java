// Stand-in for Honor's advertising id SDK (com.hihonor.ads.identifier, not served by any registry
// here): only what the app calls. Off an Honor device there is no advertising id service, so the
// id is not available and getAdvertisingIdInfo answers null.
package com.hihonor.ads.identifier;

import android.content.Context;

public final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    public static boolean isAdvertisingIdAvailable(Context context) {
        return false;
    }

    public static Info getAdvertisingIdInfo(Context context) {
        return null;
    }

    public static final class Info {
        public String id;
        public boolean isLimit;
    }
}
