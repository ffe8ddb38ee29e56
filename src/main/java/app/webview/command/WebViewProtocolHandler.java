/*
 * Host-app contract that the web container calls for native work: choosing images, videos and
 * media, cropping, sharing, saving files, and permission and install prompts. It also covers
 * package checks, version and token lookups, and building OkHttp interceptors. The choose, crop,
 * share and prompt methods deliver their results through Kotlin function callbacks rather than
 * return values. Only useVersionName, getToken, useDefaultEventReporter and checkUpdate have
 * default bodies; WebViewProtocolDefaults.defaultProtocol supplies all the rest.
 */
package app.webview.command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ChooseImageParams;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.protocol.media.ChooseMediaProtocol;
import com.renvozo.webview.protocol.video.ChooseVideoProtocol;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import java.util.HashMap;
import java.util.List;

import okhttp3.Interceptor;

public interface WebViewProtocolHandler {
    boolean isNativeShareEnabled();
    
    /**
     * The callback gets the Intent to launch and the Uri the picture will be written to.
     * ImageChooserPermissionCallback passes two nulls when the camera permission is refused.
     */
    void chooseImage(FragmentActivity fragmentActivity, CommonWebView commonWebView, ChooseImageParams chooseImageParams, Function2<? super Intent, ? super Uri, Unit> callback);
    
    /**
     * The callback's List form serves picks that may return several Uris.
     */
    void chooseMultipleImages(FragmentActivity fragmentActivity, CommonWebView commonWebView, ChooseImageParams chooseImageParams, Function2<? super Intent, ? super List<Uri>, Unit> callback);
    
    void chooseVideo(FragmentActivity fragmentActivity, CommonWebView commonWebView, ChooseVideoProtocol.VideoChooserParams videoChooserParams, Function2<? super Intent, ? super List<Uri>, Unit> callback);
    
    @SuppressLint({"ClassVerificationFailure", "NewApi"})
    boolean isVersionSupported();
    
    void chooseMedia(FragmentActivity fragmentActivity, CommonWebView commonWebView, ChooseMediaProtocol.MediaChooserParams mediaChooserParams, Function2<? super Intent, ? super Intent, Unit> callback);
    
    HashMap<String, Object> getExtraParams();
    
    String getChannelName();
    
    Intent buildShareIntent(String mimeType, int maxCount);
    
    boolean isDebugMode();
    
    /**
     * The default accepts only intents that explicitly target Google Play services.
     */
    boolean canHandleIntent(Intent intent);
    
    void chooseMediaFromAlbum(FragmentActivity fragmentActivity, CommonWebView commonWebView, ChooseMediaProtocol.MediaChooserParams mediaChooserParams, Function2<? super Intent, ? super Intent, Unit> callback);
    
    /**
     * The default accepts every package name.
     */
    boolean isPackageSupported(String packageName);
    void shareToChannel(FragmentActivity fragmentActivity, ShareEntity shareEntity, boolean nativeShare, List<? extends ShareChannel> channels, Function1<? super String, Unit> sharedCallback);

    boolean isMainAppPackage(Context context);
    
    String getShareText();
    
    List<ShareChannel> getShareChannels();
    
    /**
     * The callback takes two Intents; the default implementation passes null for both, meaning no
     * crop took place.
     */
    void cropImage(FragmentActivity fragmentActivity, String filePath, float ratioX, float ratioY, boolean keepAspect, Function2<? super Intent, ? super Intent, Unit> callback);
    
    /**
     * The default takes the extension from mimeType and returns a path relative to DCIM, not an
     * absolute one.
     */
    String generateSavePath(Context context, String presetLocalFile, String mimeType);

    boolean isAppInstalled(Context context, String packageName);

    void saveToGallery(Context context, String path, boolean isPublic);

    String getSavedFilePath(Context context, String savedPath, String fileName);

    void requestStoragePermission(FragmentActivity topActivity, Function1<? super Boolean, Unit> dialogCallback);

    /**
     * The callback receives the capture Intent, the raw output path and its Uri, as
     * VideoChooserPermissionCallback supplies them. When the camera permission is refused, it
     * receives three nulls instead.
     */
    void chooseVideoWithResult(FragmentActivity fragmentActivity, CommonWebView webView, ChooseVideoProtocol.VideoChooserParams params, Function3<? super Intent, ? super String, ? super Uri, Unit> callback);

    void shareToSpecificChannel(FragmentActivity fragmentActivity, ShareEntity shareEntity, ShareChannel channel, Function1<? super Boolean, Unit> callback);

    void requestInstallPermission(FragmentActivity fragmentActivity, String tips, Function1<? super Boolean, Unit> callback);
    
    /**
     * The default implementation throws NotImplementedError, so apps that need interceptors must
     * override it.
     */
    List<Interceptor> createInterceptors(String[] vidWhiteList);

    /**
     * Tells the callback whether a newer app version is available (the updateApp protocol). The
     * web container itself knows of no newer version: false unless the app overrides it.
     */
    /** The user agent names the app by its version name (true) or its version code. */
    default boolean useVersionName(Context context) {
        return true;
    }

    /**
     * Page events (the count command) go to WebViewProtocolDefaults.defaultEventReporter when true,
     * else to the web view's own listener.
     */
    /**
     * Token the proxy request protocol sends in the Gnum-Token header when a page asks for it;
     * none unless the app supplies one.
     */
    default String getToken() {
        return null;
    }

    default boolean useDefaultEventReporter() {
        return false;
    }

    /**
     * The callback runs synchronously with false before checkUpdate returns, so callers get their
     * answer without waiting.
     */
    default void checkUpdate(FragmentActivity activity, Function1<? super Boolean, Unit> callback) {
        callback.invoke(false);
    }
}
