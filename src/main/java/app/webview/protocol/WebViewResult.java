/*
 * Reply envelope posted back to the page, serialized by Gson as handler, meta and response.
 * Constructors accept either a Meta directly or a ProtocolMeta, which toMeta converts. They
 * optionally take a mask whose bit 4 swaps the response for an empty map, and all of them end in
 * the three-argument Meta constructor. equals, hashCode and toString cover the three fields.
 */
package app.webview.protocol;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class WebViewResult {
    @SerializedName("handler")
    private String handleCode;

    @SerializedName("meta")
    private final Meta meta;

    @SerializedName("response")
    private final Object response;

    public WebViewResult(String handleCode, Meta protocolMeta, Object response) {
        this.handleCode = handleCode;
        this.meta = protocolMeta;
        this.response = response;
    }

    /**
     * When bit 4 of mask is set, the response argument is ignored and an empty map is used instead.
     */
    public WebViewResult(String handleCode, Meta meta, Object response, int mask) {
        // For example, mask 4 with a null response gives an empty-map response, while mask 0 keeps
        // the response as given.
        this(handleCode, meta, (mask & 4) != 0 ? kotlin.collections.MapsKt.emptyMap() : response);
    }

    /** The protocols' ProtocolMeta form: its code, message and request become the reply's Meta. */
    public WebViewResult(String handleCode, ProtocolMeta protocolMeta, Object response) {
        this(handleCode, toMeta(protocolMeta), response);
    }

    /** A reply without data: the response is an empty map. */
    public WebViewResult(String handleCode, ProtocolMeta protocolMeta) {
        // Unlike the three-argument form, this one fixes the response to an empty map.
        this(handleCode, toMeta(protocolMeta), kotlin.collections.MapsKt.emptyMap());
    }

    public WebViewResult(String handleCode, ProtocolMeta protocolMeta, Object response, int mask) {
        this(handleCode, toMeta(protocolMeta), response, mask);
    }

    private static Meta toMeta(ProtocolMeta meta) {
        // A null ProtocolMeta becomes a Meta with every default (code 0, empty message).
        // Otherwise, mask 24 keeps the code, the message and the request as params and fills in
        // only the app and web view versions.
        return meta == null ? new Meta() : new Meta(meta.getCode(), meta.getMessage(), meta.getRequest(), null, null, 24);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WebViewResult)) {
            return false;
        }
        WebViewResult webViewResult = (WebViewResult) obj;
        if (!Intrinsics.areEqual(this.handleCode, webViewResult.handleCode)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.meta, webViewResult.meta)) {
            return false;
        }
        return Intrinsics.areEqual(this.response, webViewResult.response);
    }

    @Override
    public int hashCode() {
        return this.response.hashCode() + ((this.meta.hashCode() + (this.handleCode.hashCode() * 31)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("WebViewResult(handleCode=");
        builder.append(this.handleCode);
        builder.append(", meta=");
        builder.append(this.meta);
        builder.append(", response=");
        builder.append(this.response);
        builder.append(')');
        return builder.toString();
    }
}
