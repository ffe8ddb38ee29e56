// Stand-in for the vivo push SDK (not served): the application context the SDK was started with
// (PushClient.getInstance).
package com.vivo.push.restructure;

import android.content.Context;

public final class PushContext {

    private static final PushContext INSTANCE = new PushContext();

    public Context context;

    public static PushContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }
}
