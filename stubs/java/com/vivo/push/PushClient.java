// Stand-in for the vivo push SDK (not served): the calls to the phone's vivo push service. No
// such service runs on this device: push is not supported, initialising without the privacy
// statement agreed fails, turning push on or off answers NO_PUSH_SERVICE and the reg id query
// fails with it; a reg id only comes when the service hands one to the app's receiver.
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.restructure.PushContext;
import com.vivo.push.util.VivoPushException;

public class PushClient {

    public static final int NO_PUSH_SERVICE = 101;

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            PushContext.getInstance().context = context.getApplicationContext();
            instance = new PushClient();
        }
        return instance;
    }

    public boolean isSupport() {
        return false;
    }

    public String getVersion() {
        return "stand-in";
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException(NO_PUSH_SERVICE, "the privacy statement is not agreed");
        }
    }

    public void turnOnPush(IPushActionListener listener) {
        listener.onStateChanged(NO_PUSH_SERVICE);
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(NO_PUSH_SERVICE);
    }

    public void getRegId(IPushQueryActionListener listener) {
        listener.onFail(NO_PUSH_SERVICE);
    }
}
