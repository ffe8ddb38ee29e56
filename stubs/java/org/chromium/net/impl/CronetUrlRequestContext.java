// Stand-in for the native engine class org.chromium.net.impl.CronetUrlRequestContext of the app
// vendor's Cronet build (not in the served cronet-api); only the log-sink registration is called.
// No native Cronet runs here, so the registered sink is only kept.
package org.chromium.net.impl;

public class CronetUrlRequestContext {
    public static volatile LogMessageHandler logMessageHandler;

    public static void nativeSetLogMessageHandler(LogMessageHandler handler) {
        logMessageHandler = handler;
    }
}
