/*
 * Handles a photo-share command. After reading its parameters it needs a web view and a
 * FragmentActivity. With write-storage permission already granted it shares at once; otherwise it
 * asks through the web view's command listener and hands a SharePhotoPermissionCallback this
 * script and the model. handleShareModel branches on type: type 2 stores this script in the static
 * waitingScript and calls the page's postImageData, while type 1 can save the image to the album
 * and then posts a PostToUiRunnable to the UI thread. The static fields are shared by every
 * instance, so each new command overwrites them.
 */
package com.renvozo.webview.mtscript;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import app.base2.BaseApplication;
import app.download.WebViewDownloadManager;
import app.download.NoOpCallbackKt;
import app.lib.webview.base.PostToUiRunnable;
import app.webview.base.ScriptBase;
import app.webview.base.SharePhotoPermissionCallback;
import app.webview.command.WebViewHandler;
import app.webview.permission.WebViewPermissionBean;
import app.webview.util.WebViewUtils;

import com.renvozo.webview.R;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Collections;

public class MTCommandSharePhotoScript extends ScriptBase {
    /**
     * Set only by type 2 shares, to the script whose page was asked for image data; each later
     * type 2 command replaces it.
     */
    public static MTCommandSharePhotoScript waitingScript;
    public static final Object lock = new Object();
    /**
     * Static copy of the saveAlbum flag from the last handled model, shared by all instances.
     */
    public static boolean saveAlbumFlag;
    public String pendingTitle;
    /**
     * Reset to false on each handleShareModel call and set true only when type 2 runs with a
     * request manager present.
     */
    public boolean loadingShown = false;

    public MTCommandSharePhotoScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public boolean isValid() {
        getParamsAsync(false, new ScriptBase.ModelCallback<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                CommonWebView webView = getWebView();
                Activity activity = getActivity();
                if (webView == null || !(activity instanceof FragmentActivity)) {
                    return;
                }
                if (WebViewUtils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    handleShareModel(model);
                } else {
                    // Without the permission, nothing is shared here; the dialog's callback is
                    // given this script and the same model.
                    webView.getMTCommandScriptListener().showPermissionDialog(((FragmentActivity) activity), Collections.singletonList(
                            new WebViewPermissionBean(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getString(R.string.web_view_storage_permission_title),
                                    activity.getString(R.string.web_view_storage_permission_desc, WebViewUtils.getAppName(activity)))),
                            new SharePhotoPermissionCallback(MTCommandSharePhotoScript.this, model));
                }
            }
        });
        return true;
    }

    public void handleShareModel(Model model) {
        pendingTitle = model.title;
        saveAlbumFlag = model.saveAlbum;
        loadingShown = false;
        String image = model.image;
        int type = model.type;
        // Type 2: this script is stored as waitingScript before the page's postImageData is
        // called, and the title bar is shown only if a request manager exists.
        if (type == 2) {
            if (requestManager != null) {
                loadingShown = true;
                requestManager.setTitleBarVisible(getActivity(), true);
            }
            waitingScript = this;
            String javascript = "javascript:window.postImageData()";
            runJsOnUi(javascript);
        } else if (type == 1) {
            if (saveAlbumFlag) {
                WebViewDownloadManager downloadManager = WebViewDownloadManager.INSTANCE;
                downloadManager.downloadImage(BaseApplication.sApplication, image, true, NoOpCallbackKt.getNoOpCallback());
            }
            postToUiThread(image, type);
        }
    }

    /**
     * The runnable runs only while the activity held by activityRef is still reachable; otherwise
     * it is dropped.
     */
    public final void postToUiThread(final String image, int type) {
        PostToUiRunnable uiRunnable = new PostToUiRunnable(this, image, type);
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(uiRunnable);
        }
    }

    /**
     * type selects the branch in handleShareModel: 1 uses the image value directly, and 2 asks the
     * page for its image data.
     */
    public static class Model implements UnProguard {

        public String title;
        public String image;
        public int type;
        public boolean saveAlbum;
    }

}
