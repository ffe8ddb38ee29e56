/*
 * Answers a page's request to preview a local image by building a preview URL that carries the
 * image path and display size. In basic mode the call is refused with an error result and no
 * parameters are read. Otherwise the parameters are parsed into Data, and zero sizes are replaced
 * with the screen size. The URL is built on the current page's scheme and authority and returned
 * under the key path, together with the echoed data.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;
import android.util.DisplayMetrics;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class PreviewImageProtocol extends ScriptBase {

    /**
     * Gson model: src is stored as path, and width and height default to 0, which the callback
     * treats as unset.
     */
    public static final class Data implements UnProguard {

        @SerializedName("src")
        private String path = "";

        @SerializedName("width")
        private int width;

        @SerializedName("height")
        private int height;

        public final String getPath() {
            return this.path;
        }

        public final void setPath(String path) {
            Intrinsics.checkNotNullParameter(path, "<set-?>");
            this.path = path;
        }

        public final int getWidth() {
            return this.width;
        }

        public final void setWidth(int width) {
            this.width = width;
        }

        public final int getHeight() {
            return this.height;
        }

        public final void setHeight(int height) {
            this.height = height;
        }
    }

    public PreviewImageProtocol(Activity activity, CommonWebView webView, Uri uri) {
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
        // Basic mode answers at once with code 401001 and the privacy-policy message; no
        // parameters are parsed.
        if (CommonWebView.basicMode) {
            String handler = getHandler();
            Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
            ProtocolMeta m = new ProtocolMeta(401001, "Disagree Privacy Policy", null, null, null, 28);
            WebViewResult r = new WebViewResult(handler, m, null, 4);
            postMessage(r);
        } else {
            boolean checkValidOthers = true;
            getParamsAsync(checkValidOthers, new ScriptBase.ModelCallback(Data.class) {
                @Override
                public void handleModel(UnProguard model) {
                    Data data = (Data) model;
                    Intrinsics.checkNotNullParameter(data, "model");
                    CommonWebView webView = getWebView();
                    if (webView != null) {
                        HashMap localHashMap = new HashMap();
                        Uri url = Uri.parse(getWebView().getUrl());
                        DisplayMetrics screenDisplayMetrics = webView.getScreenDisplayMetrics();
                        // The screen size is used only when both sizes are 0. A width of 0 with a
                        // height of 300 is kept as given. Filled-in sizes are pixel counts from
                        // the screen metrics.
                        if (data.getWidth() == 0 && data.getHeight() == 0) {
                            data.setWidth(screenDisplayMetrics.widthPixels);
                            data.setHeight(screenDisplayMetrics.heightPixels);
                        }
                        Uri.Builder builder = new Uri.Builder();
                        String scheme = url.getScheme();
                        String host = url.getAuthority();
                        // A page loaded from a file URI has no network authority, so a fixed https
                        // host is used in place of the page's own.
                        if (Intrinsics.areEqual(scheme, "file")) {
                            scheme = "https";
                            host = "preview.image.example";
                        }
                        // Example: for a page with scheme https and authority h, src
                        // /sdcard/x.png, both sizes 0 and a 1080 by 2340 screen, the result has
                        // scheme https, authority h and query
                        // local_image_path=%2Fsdcard%2Fx.png&width=1080&height=2340. The builder
                        // percent-encodes the query values, and the page path is not carried over.
                        String previewUrl = builder.scheme(scheme).encodedAuthority(host).appendQueryParameter("local_image_path", data.getPath()).appendQueryParameter("width", String.valueOf(data.getWidth())).appendQueryParameter("height", String.valueOf(data.getHeight())).build().toString();
                        Intrinsics.checkNotNullExpressionValue(previewUrl, "Builder()\n              …ing()).build().toString()");
                        localHashMap.put("path", previewUrl);
                        String handler = getHandler();
                        Intrinsics.checkNotNullExpressionValue(handler, "handlerCode");
                        ProtocolMeta m = new ProtocolMeta(0, null, data, null, null, 27);
                        // The map is sent as the extra payload, so the page receives the preview
                        // URL alongside the echoed Data with its filled-in sizes.
                        WebViewResult r = new WebViewResult(handler, m, localHashMap);
                        postMessage(r);
                    }
                }
            });
        }
        return true;
    }
}
