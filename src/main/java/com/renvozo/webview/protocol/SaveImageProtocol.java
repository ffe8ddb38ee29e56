/*
 * Saves an image named by a page into the device gallery. isValid parses the src parameter and
 * rejects an empty one. It then calls saveImage at once when write-storage permission is held, or
 * shows a permission dialog with a SaveImagePermissionCallback. saveImage chooses a path by the
 * form of src: a base64 data URI goes to a SaveBase64Task launched on the IO dispatcher in the web
 * view's scope, and a network URL goes to the download manager with a SaveImageCallback. Any other
 * value is treated as a local file and copied synchronously. Results reach the page through
 * postMessage, either here or from those tasks and callbacks.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.webview.bridge.MediaCacheHelper;
import app.pay.CommonUtils;
import app.webview.base.ScriptBase;
import app.webview.bridge.CoroutineScopeHolder;
import app.webview.command.WebViewProtocolDefaults;
import app.download.WebViewDownloadManager;
import app.webview.permission.WebViewPermissionBean;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.SaveBase64Task;
import app.webview.protocol.SaveImageCallback;
import app.webview.protocol.SaveImagePermissionCallback;
import app.webview.protocol.WebViewResult;
import app.webview.util.WebViewUtils;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.base.util.ViewUtils;

import kotlinx.coroutines.Dispatchers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SaveImageProtocol extends ScriptBase {

    /**
     * Gson model holding the image source, which may be a data URI, a network URL or a local path;
     * it defaults to empty text.
     */
    public static final class RequestParams implements UnProguard {

        @SerializedName("src")
        private String src = "";

        public final String getSrc() {
            return this.src;
        }

        public final void setSrc(String src) {
            Intrinsics.checkNotNullParameter(src, "<set-?>");
            this.src = src;
        }
    }

    public SaveImageProtocol(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(webView, "commonWebView");
        Intrinsics.checkNotNullParameter(uri, "protocol");
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    @Override
    public boolean isValid() {
        boolean checkValidOthers = true;
        getParamsAsync(checkValidOthers, new ScriptBase.ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(UnProguard model) {
                final RequestParams requestParams = (RequestParams) model;
                Intrinsics.checkNotNullParameter(requestParams, "model");
                SaveImageProtocol saveImageProtocol = SaveImageProtocol.this;
                // An empty src is answered with error 500 at once, before any activity, web view
                // or permission check.
                if (requestParams.getSrc().length() == 0) {
                    String handler = saveImageProtocol.getHandler();
                    Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                    ProtocolMeta m = new ProtocolMeta(500, "invalid parameter", requestParams, null, null, 24);
                    WebViewResult r = new WebViewResult(handler, m, null, 4);
                    saveImageProtocol.postMessage(r);
                } else {
                    Activity activity = getActivity();
                    // Without a FragmentActivity or a live web view, the request is dropped and no
                    // result is posted.
                    if (activity != null && activity instanceof FragmentActivity) {
                        CommonWebView webView = getWebView();
                        if (webView != null) {
                            if (WebViewUtils.hasPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                SaveImageProtocol.saveImage(SaveImageProtocol.this, requestParams);
                            } else {
                                // The permission items describe WRITE_EXTERNAL_STORAGE for the
                                // dialog; what happens after the user answers is up to
                                // SaveImagePermissionCallback.
                                final List<WebViewPermissionBean> permissionItems = webView.getPermissionItems(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                                saveImageProtocol.requestManager.showPermissionDialog((FragmentActivity) activity, permissionItems, new SaveImagePermissionCallback(saveImageProtocol, requestParams, activity));
                            }
                        }
                    }
                }
            }
        });
        return true;
    }

    /**
     * Performs the save for a protocol and its parsed parameters. Any Throwable, including the
     * checked FileNotFoundException from opening a local file, is rethrown unchanged through
     * sneakyThrow.
     */
    public static final void saveImage(SaveImageProtocol protocol, RequestParams requestParams) {
        try {
            if (StringsKt.startsWith(requestParams.getSrc(), "data:", false)) {
                CommonWebView webView = protocol.getWebView();
                if (webView == null) {
                    return;
                }
                String data = requestParams.getSrc();
                int encodeIndex = StringsKt.indexOf(data, ";", 0, false);
                if (encodeIndex == -1) {
                    String handler = protocol.getHandler();
                    Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                    ProtocolMeta m = new ProtocolMeta(500, "invalid parameter", requestParams, null, null, 24);
                    WebViewResult r = new WebViewResult(handler, m, null, 4);
                    protocol.postMessage(r);
                    return;
                }
                // The MIME type sits between the five characters of data: and the first semicolon.
                // Example: in data:image/png;base64,AAAA the semicolon is at 14 and the comma at
                // 21, which gives image/png. The task receives the whole string and index 21.
                String mimeType = data.substring(5, encodeIndex);
                Intrinsics.checkNotNullExpressionValue(mimeType, "this as java.lang.String…ing(startIndex, endIndex)");
                int base64Index = StringsKt.indexOf(data, ",", 0, false);
                // A data URI that has a semicolon but no comma falls through to the same
                // invalid-parameter error as one with no semicolon.
                if (base64Index != -1) {
                    CoroutineScopeHolder viewScope = webView.getViewScope();
                    Intrinsics.checkNotNullExpressionValue(viewScope, "webView.viewScope");
                    ViewUtils.launch(viewScope, Dispatchers.getIO(), null, new SaveBase64Task(protocol, webView, mimeType, data, base64Index), 2, null);
                    return;
                }
                String handler = protocol.getHandler();
                Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                ProtocolMeta m = new ProtocolMeta(500, "invalid parameter", requestParams, null, null, 24);
                WebViewResult r = new WebViewResult(handler, m, null, 4);
                protocol.postMessage(r);
            } else if (URLUtil.isNetworkUrl(requestParams.getSrc())) {
                WebView webView = protocol.getWebView();
                if (webView == null) {
                    return;
                }
                Context context = webView.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "webView.context");
                WebViewDownloadManager.INSTANCE.downloadImage(context, requestParams.getSrc(), false, new SaveImageCallback(protocol));
            } else {
                String filePath = requestParams.getSrc();
                // A local path is accepted only if the file exists and MediaCacheHelper does not
                // judge it to be one of the app's private files. Otherwise the page gets error 500
                // with the invalid url message.
                if (new File(filePath).exists() && !MediaCacheHelper.isAppPrivateFile(protocol.getWebView().getContext(), filePath)) {
                    Context context = protocol.getWebView().getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "webView.context");
                    String fileName = requestParams.getSrc();
                    MimeTypeMap instance = MimeTypeMap.getSingleton();
                    String extension = FilesKt.getExtension(new File(fileName));
                    // The MIME type comes from the file extension and falls back to image/jpeg
                    // when the extension is unknown or missing. For example, x.png gives
                    // image/png, while a plain x gives image/jpeg.
                    String mimeType = instance.getMimeTypeFromExtension(extension);
                    if (mimeType == null) {
                        mimeType = "image/jpeg";
                    }
                    String savePath = WebViewProtocolDefaults.defaultProtocol.generateSavePath(context, fileName, mimeType);
                    // The copy runs on the calling thread. A null return means the save failed,
                    // and it is reported as error 500.
                    String saveImageSrc = CommonUtils.saveImageToGallery(new FileInputStream(fileName), context, savePath, mimeType);
                    if (saveImageSrc == null) {
                        String handler = protocol.getHandler();
                        Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                        ProtocolMeta m = new ProtocolMeta(500, "保存失败", null, null, null, 28);
                        WebViewResult r = new WebViewResult(handler, m, null, 4);
                        protocol.postMessage(r);
                        return;
                    }
                    String handler = protocol.getHandler();
                    Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                    ProtocolMeta m = new ProtocolMeta(0, null, null, null, null, 31);
                    // On success the page receives the location returned by saveImageToGallery
                    // under the key path.
                    Map resultMap = ViewUtils.mapOf(new Pair<>("path", saveImageSrc));
                    WebViewResult r = new WebViewResult(handler, m, resultMap);
                    protocol.postMessage(r);
                    return;
                }
                String handler = protocol.getHandler();
                Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                ProtocolMeta m = new ProtocolMeta(500, "invalid url ", requestParams, null, null, 24);
                WebViewResult r = new WebViewResult(handler, m, null, 4);
                protocol.postMessage(r);
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this outer throw is never reached.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
