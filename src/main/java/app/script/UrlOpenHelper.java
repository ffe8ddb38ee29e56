/*
 * Tries to handle a url inside the app in a fixed order, stopping at the first handler that claims
 * it: registered interceptors, then CommandFactory commands, then ScriptExecutor scripts. An empty
 * url, or one that no handler claims, gives false. An exception along the way is logged and also
 * gives false.
 */
package app.script;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.community.core.web.script.interceptor.UriCallbackHandler;
import app.pug.config.Logger2;
import app.webview.base.CommandFactory;
import app.webview.command.WebViewHandler;

import java.util.ArrayList;
import java.util.List;

public class UrlOpenHelper {

    /**
     * Static and shared by every caller. List order sets priority, because the first interceptor
     * that returns true ends the search.
     */
    public static List<UriCallbackHandler> interceptors = new ArrayList<>();

    public static boolean tryOpenUrl(@Nullable final Activity fragmentActivity, @Nullable final String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        boolean success = false;

        final Uri uri = Uri.parse(urlString);
        final WebViewHandler webViewHandler = fragmentActivity instanceof WebViewHandler ? (WebViewHandler) fragmentActivity : null;
        try {
            // Interceptors get the uri before the built-in commands and scripts
            if (!interceptors.isEmpty()) {
                for (UriCallbackHandler interceptor : interceptors) {
                    // No web view is passed here, since this path starts from an activity and not
                    // from a page.
                    if (interceptor.handle(fragmentActivity, null, uri)) {
                        return true;
                    }
                }
            }

            if (CommandFactory.executeCommand(fragmentActivity, null, uri, webViewHandler)) {
                success = true;
            } else if (ScriptExecutor.execute(fragmentActivity, null, uri)) {
                success = true;
            }
        } catch (Exception e) {
            Logger2.f("MTScriptExecutorSdkWrapper", e);
        }
        return success;
    }
}
