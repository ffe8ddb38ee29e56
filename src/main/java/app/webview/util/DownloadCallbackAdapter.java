package app.webview.util;

import app.webview.command.WebViewHandler;

/**
 * The end of a module package's download (mtcommand://downloadmodule): the package, saved under
 * the module's dir as fileName, is recorded and unzipped, and the callback told of it unless the
 * page asked for no refresh.
 */
public class DownloadCallbackAdapter implements WebViewHandler.ActionListener {
    public final String fileName;
    public final String module;
    public final boolean disableRefresh;
    public final H5ModuleManager.ModuleCallback callback;

    public DownloadCallbackAdapter(String fileName, String module, boolean disableRefresh, H5ModuleManager.ModuleCallback callback) {
        this.fileName = fileName;
        this.module = module;
        this.disableRefresh = disableRefresh;
        this.callback = callback;
    }

    public void onDownloaded(boolean success) {
        if (success) {
            H5ModuleManager.setModuleFileName(module, fileName);
        }
        // The next module may download now.
        H5ModuleManager.isDownloading = false;
        if (success) {
            H5ModuleManager.load(module, null, disableRefresh ? null : callback);
        }
    }
}
