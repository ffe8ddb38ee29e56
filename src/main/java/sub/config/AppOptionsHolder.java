/*
 * Holds one shared, mutable app options object built from a default Config.
 */
package sub.config;

import com.renvozo.library.mtsub.MTSubAppOptions;

public final class AppOptionsHolder {
    public static final AppOptionsHolder INSTANCE = null;

    public static MTSubAppOptions appOptions = new MTSubAppOptions(new MTSubAppOptions.Config(), null);

}
