/*
 * Turns a local video path from the page into a preview URL. The URL shares the page's scheme and
 * authority, with path local_media and the source as the "video" query parameter. Pages loaded
 * from file URLs get https and a fixed authority instead. The reply has code 0 and a map holding
 * only "path", and the file itself is not checked.
 */
package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.net.Uri;

import app.webview.base.ScriptBase;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;
import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.Objects;

import kotlin.Pair;

public final class PreviewVideoProtocol extends ScriptBase {

    public PreviewVideoProtocol(Activity activity, CommonWebView commonWebView, Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean isValid() {
        //noinspection unchecked
        getParamsAsync(true, new ModelCallback(RequestParams.class) {
            @Override
            public void handleModel(final UnProguard model) {
                RequestParams requestParams = (RequestParams) model;

                final CommonWebView commonWebView = getWebView();
                Uri uri = Uri.parse(commonWebView.getUrl());
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                // Objects.equals accepts a null scheme; only the exact scheme "file" is replaced.
                if (Objects.equals(scheme, "file")) {
                    scheme = "https";
                    authority = "preview.video.example";
                }
                // appendQueryParameter encodes the value, so slashes and spaces in src reach the
                // URL percent-encoded.
                String path = new Uri.Builder()
                        .scheme(scheme)
                        .encodedAuthority(authority)
                        .path("local_media")
                        .appendQueryParameter("video", requestParams.getSrc())
                        .build().toString();

                String handlerCode = getHandler();
                // An empty src, which is the initial value when the key is absent, still yields a
                // URL with an empty video parameter.
                postMessage(new WebViewResult(handlerCode, new ProtocolMeta(0, "", requestParams, null, null, 24), kotlin.collections.MapsKt.mapOf(new Pair<String, Object>("path", path))));
            }
        });

        return true;
    }

    @Override
    public boolean isSupported() {
        return false;
    }

    public static final class RequestParams implements UnProguard {

        @SerializedName(value = "src")
        private String src = "";

        public final String getSrc() {
            return src;
        }

        public final void setSrc(String src) {
            this.src = src;
        }

    }
}
