/*
 * Holds one process-wide, mutable LoginHandler reference, initially null.
 */
package account.analytics;

import app.keyboard.handler.LoginHandler;

public final class ShareConfigHolder {
    public static LoginHandler shareConfig = null;
}
