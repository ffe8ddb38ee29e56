/*
 * Host-side interface through which web view scripts reach the app; executeCommand stores one
 * instance on each script as requestManager. The host must supply the abstract methods: bar
 * visibility, URL checks, sharing, user info, network fetches, local data and result delivery.
 * Each default method does nothing, returns false or null, or forwards to the web view, the
 * activity or WebViewProtocolDefaults.defaultProtocol.
 */
package app.webview.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.webview.base.RequestConfig;
import app.webview.base.ScriptPlaceholder;
import app.webview.permission.RequestPermissionDialogShower;
import app.webview.permission.WebViewPermissionBean;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.fragment.RequestPermissionDialogFragment;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.DialogProtocol;
import com.renvozo.webview.protocol.LoadingProtocol;
import com.renvozo.webview.protocol.ToastProtocol;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * WebView处理
 */
public interface WebViewHandler {

    /**
     * Lifecycle hooks that are empty by default, so a host overrides only the ones it needs.
     */
    default void onInit() {}
    default void onResume2() {}
    default void onDestroy2() {}

    void setTitleBarVisible(Context ctx, boolean visible);
    void setNavigationBarVisible(Context ctx, boolean visible);

    boolean isAllowed(Context ctx, String url);
    boolean canOpenUrl(Context ctx, String url);
    /**
     * Returns false unless the host overrides it.
     */
    default boolean handleIntent(Context ctx, Intent intent) { return false;}
    default void onPageStarted(WebView webView, String url) {}
    default void onPageFinished(Context ctx, WebView webView, String url) {}
    default void onBackPressed3() {}

    /**
     * By default the URL is handed straight to the web view, and the activity is not used.
     */
    default void loadUrl(Activity activity, CommonWebView webView, String url) { webView.loadUrl(url); }

    void share(Context ctx, boolean defShare, String url, String title, ScriptPlaceholder scriptPlaceholder);

    void shareToPlatform(Context ctx, String title, String powerId, String url, String images, ShareListener listener);

    /**
     * By default this ends the activity with finish().
     */
    default void closePage(Activity activity) { activity.finish(); }

    default void setStatusBarStyle(int type) {}

    void requestUserInfo(Context ctx, String cmdScheme, String url, ActionListener listener);

    String fetch(Context ctx, String url, HashMap<String, String> headers, RequestConfig config);
    String fetchString(Context ctx, String url, HashMap<String, String> body, HashMap<String, String> headers, RequestConfig config);

    /**
     * Picks a single image through the shared default protocol; the listener receives an Intent
     * and one Uri.
     */
    default void chooseImage(@NonNull FragmentActivity activity, @NonNull CommonWebView webView, @NonNull ChooseImageParams chooseParams,
                             @NonNull Function2<Intent, Uri, Unit> listener) {
        WebViewProtocolDefaults.defaultProtocol.chooseImage(activity, webView, chooseParams, listener);
    }

    /**
     * Like chooseImage, but goes through chooseMultipleImages, so the listener receives a list of
     * Uris.
     */
    default void chooseImages(@NonNull FragmentActivity activity, @NonNull CommonWebView webView, @NonNull ChooseImageParams chooseParams,
                             @NonNull Function2<Intent, List<Uri>, Unit> listener) {
        WebViewProtocolDefaults.defaultProtocol.chooseMultipleImages(activity, webView, chooseParams, listener);
    }

    void putLocalData(Context ctx, String fileName, HashMap<String, String> header);

    default Object getUserData() { return null; }

    /**
     * Does nothing if the activity is finishing. Otherwise the shower is launched with
     * launchWhenResumed, so it waits until the activity is resumed and is cancelled with the
     * lifecycle scope if the activity is destroyed first.
     */
    default void showPermissionDialog(FragmentActivity activity, List<WebViewPermissionBean> indexValues, RequestPermissionDialogFragment.Callback callback) {
        //弹出权限提示框
        if (!activity.isFinishing()) {
            RequestPermissionDialogFragment dialogFragment = new RequestPermissionDialogFragment(indexValues, callback);
            // 界面恢复后再显示弹窗
            LifecycleOwnerKt.getLifecycleScope(activity).launchWhenResumed(new RequestPermissionDialogShower(dialogFragment, activity, null));
        }
    }

    /**
     * A marker with no methods, implemented by the share callbacks and passed to shareToPlatform
     * and sendResult.
     */
    interface ShareListener {}
    /**
     * Like handleToast and handleDialog, this returns false unless a host overrides it.
     */
    default boolean handleLoading(LoadingProtocol.LoadingData data) { return false; }
    default boolean handleToast(ToastProtocol.ToastData data) { return false; }
    default void onHideToast() {}
    /** The page asks the host to show or hide its own loading indicator; nothing by default. */
    default void showLoading() {}
    default void hideLoading() {}
    default boolean handleDialog(DialogProtocol.DialogData data, DialogListener listener) { return false; }
    default void setDebug(boolean isDebug) {}
    /**
     * Returns null unless the host overrides it.
     */
    default Map<String, String> getHeaders() { return null;}
    void sendResult(Context ctx, String method, String params, int stage, ShareListener listener);
    interface ActionListener {}
    /** Receives the user's answer to a page's modal dialog (showModal). */
    interface DialogListener {
        void sendModalResult(DialogProtocol.DialogData modal, boolean confirm);
    }
}
