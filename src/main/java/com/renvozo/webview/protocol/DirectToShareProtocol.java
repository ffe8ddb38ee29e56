/*
 * Shares the web view's current share entity to a channel named by the page. The request is parsed
 * into RequestParams. The code then checks for a FragmentActivity, a share entity and a known
 * channel, and hands off to the default protocol's shareToSpecificChannel with a
 * DirectToShareCallback. A missing share entity or unknown channel posts an error result with code
 * 500. An exception from the hand-off posts code 500, or the ProtocolException's own code, along
 * with its message.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.webview.base.ScriptBase;
import app.webview.command.WebViewProtocolDefaults;
import app.webview.protocol.DirectToShareCallback;
import app.webview.protocol.ProtocolMeta;
import app.webview.protocol.WebViewResult;

import com.google.gson.annotations.SerializedName;

import com.renvozo.webview.constants.ShareChannel;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.exception.ProtocolException;
import com.renvozo.webview.utils.UnProguard;

public final class DirectToShareProtocol extends ScriptBase {
    @Override
    public boolean isValid() {
        getParamsAsync(true, new ScriptBase.ModelCallback<RequestParams>(RequestParams.class) {
            @Override
            public void handleModel(@NonNull RequestParams model) {
                Activity activity = getActivity();
                if (null == activity
                    || !(activity instanceof FragmentActivity)) {
                    // Without a FragmentActivity, the method returns without posting any result.
                    return;
                }

                CommonWebView commonWebView = getWebView();
                // The content to share comes from the web view, not from the request; the request
                // only chooses the channel.
                ShareEntity shareEntity = (null == commonWebView) ? null : commonWebView.getShareEntity();
                if (null == shareEntity) {
                    final String handlerCode = getHandler();
                    ProtocolMeta meta = new ProtocolMeta(500, "shareEntity is null", model, null, null, 24);
                    WebViewResult result = new WebViewResult(handlerCode, meta, null, 4);
                    postMessage(result);
                    return;
                }

                // A null from fromChannel is treated as an unrecognised channel name and is
                // answered with error 500 "invalid channel".
                ShareChannel channel = ShareChannel.Companion.fromChannel(model.getChannel());
                if (null == channel) {
                    final String handlerCode = getHandler();
                    ProtocolMeta meta = new ProtocolMeta(500, "invalid channel", model, null, null, 24);
                    WebViewResult result = new WebViewResult(handlerCode, meta, null, 4);
                    postMessage(result);
                    return;
                }

                try {
                    // No result is posted here when the call returns normally. The
                    // DirectToShareCallback is built with this protocol and the request model.
                    WebViewProtocolDefaults.defaultProtocol.shareToSpecificChannel((FragmentActivity) activity, shareEntity, channel, new DirectToShareCallback(DirectToShareProtocol.this, model));
                } catch (Exception e) {
                    // Catches anything thrown during the hand-off and turns it into an error
                    // result instead of letting it escape the callback.
                    final String handlerCode = getHandler();
                    ProtocolMeta meta;
                    if (e instanceof ProtocolException) {
                        // protocol errors carry their own code
                        meta = new ProtocolMeta(((ProtocolException) e).getCode(), e.getMessage(), model, null, null, 24);
                    } else {
                        meta = new ProtocolMeta(500, e.getMessage(), model, null, null, 24);
                    }
                    WebViewResult result = new WebViewResult(handlerCode, meta, null, 4);
                    postMessage(result);
                }
            }
        });
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    public DirectToShareProtocol(@NonNull Activity activity, @NonNull CommonWebView commonWebView, @NonNull Uri uri) {
        super(activity, commonWebView, uri);
    }

    /**
     * Request model with a single channel name, read from the "channel" key; it stays empty when
     * the key is absent.
     */
    public static final class RequestParams implements UnProguard {

        public final String getChannel() {
            return channel;
        }

        public final void setChannel(String channel) {
            this.channel = channel;
        }

        @SerializedName("channel")
        private String channel = "";
    }
}
