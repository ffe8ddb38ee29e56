package app.webview.util;

import app.webview.command.WebViewHandler;

/**
 * Keeps none of its constructor arguments.
 */
public class DownloadCallbackAdapter implements WebViewHandler.ActionListener {

    public DownloadCallbackAdapter(String url, String mimetype, boolean autoUnzipMode, DeviceUtils2.ModuleCallback callback) {

    }
}
