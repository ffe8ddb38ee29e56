package analytics.core.udata;

import androidx.annotation.Nullable;

import analytics.core.protocol.config.BaseConstants;
import app.analytics.data.model.UserData;

/**
 * Holds the user and device description of the analytics client: setting it makes it the shared
 * analytics config (BaseConstants.config) the requests send.
 */
public final class UDataHolder {

    private UDataHolder() {
    }

    public static void set(@Nullable UserData data) {
        if (data != null) {
            BaseConstants.updateConfig(data);
        }
    }

    public static UserData get() {
        return BaseConstants.config;
    }
}
