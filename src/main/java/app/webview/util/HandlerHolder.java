/*
 * Shares one static Handler; volatile publishes its assignment to every thread.
 */
package app.webview.util;

import android.os.Handler;

public class HandlerHolder {
    public static volatile Handler mainHandler;
}
