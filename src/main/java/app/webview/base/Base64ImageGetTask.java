/*
 * Turns an image file named by a web page into a base64 reply, running off the UI thread. run
 * starts from an error script with code 110 and swaps in the image script only when the named file
 * passes the existence and location checks. It hands that one script to runJsOnUi after the try
 * block, so the page gets a reply even when an exception is caught and logged.
 */
package app.webview.base;

import android.text.TextUtils;

import app.base2.BaseApplication;
import app.misc.util.AppUtils3;
import app.webview.util.WebViewUtils;
import app.pay.CommonUtils;
import app.webview.bridge.MediaCacheHelper;
import app.webview.util.WebH5Utils;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript;

import java.io.File;

public final class Base64ImageGetTask implements Runnable {
    public final MTCommandImageBase64GetScript script;
    public final MTCommandImageBase64GetScript.Model model;

    public Base64ImageGetTask(MTCommandImageBase64GetScript script, MTCommandImageBase64GetScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public final void run() {
        String js = CommonUtils.buildErrorJs(script.getHandler(), 110);
        try {
            String pic = model.pic;
            if (!TextUtils.isEmpty(pic)) {
                // Relative names are resolved against the web cache directory. Other files in the
                // app's private data directory are not handed to the page.
                String cacheDir = WebH5Utils.getCacheDir("");
                // A name that is not an existing file as given is treated as relative; for example
                // "a.png" becomes cacheDir + "/a.png".
                if (!WebViewUtils.fileExists(pic)) {
                    pic = cacheDir + "/" + pic;
                }
                // The file is accepted when it exists and is either not one of the app's private
                // files or its canonical path lies under the canonical cache directory. Appending
                // File.separator keeps a sibling such as "<cache>x/..." from matching the prefix.
                if (WebViewUtils.fileExists(pic) && (!MediaCacheHelper.isAppPrivateFile(BaseApplication.sApplication, pic)
                        || new File(pic).getCanonicalPath().startsWith(new File(cacheDir).getCanonicalPath() + File.separator))) {
                    js = CommonUtils.buildBase64ImageJs(script.getHandler(), pic);
                }
            }
        } catch (Exception e) {
            WebViewUtils.logError("CommonWebView", e.toString(), e);
        }
        script.runJsOnUi(js);
    }
}
