package app.lib.webview.base;

import android.app.Activity;

import app.webview.base.SharePhotoCallback;
import app.webview.command.WebViewHandler;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

/**
 * The sharePhoto command's hand-over on the UI thread: hides the title-bar loading it showed for
 * an image the page posted (type 2), then asks the host to share the image with the command's
 * title; the host's answer goes back to the page through SharePhotoCallback.
 */
public final class PostToUiRunnable implements Runnable {
    public final MTCommandSharePhotoScript script;
    public final String image;
    public final int type;

    public PostToUiRunnable(MTCommandSharePhotoScript script, String image, int type) {
        this.script = script;
        this.image = image;
        this.type = type;
    }

    @Override
    public void run() {
        Activity activity = script.getActivity();
        WebViewHandler handler = script.requestManager;
        if (activity == null || handler == null) {
            return;
        }
        if (script.loadingShown) {
            script.loadingShown = false;
            handler.setTitleBarVisible(activity, false);
        }
        handler.shareToPlatform(activity, script.pendingTitle, String.valueOf(type), null, image, new SharePhotoCallback(script));
    }
}
