package app.webview.protocol;

import c.l.c.z.b_2;

import d.l.b.Intrinsics;

/**
 * Reply sent to the page: handler code, meta and response payload.
 */
public final class WebViewResult {
    @b_2("handler")
    private String handleCode;

    @b_2("meta")
    private final Meta meta;

    @b_2("response")
    private final Object response;

    public WebViewResult(String handleCode, Meta protocolMeta, Object obj) {
        this.handleCode = handleCode;
        this.meta = protocolMeta;
        this.response = obj;
    }

    /**
     * When bit 4 of mask is set, obj is ignored and the default response is used instead.
     */
    public WebViewResult(String handleCode, Meta meta, Object obj, int mask) {
        this(handleCode, meta, (mask & 4) != 0 ? d.g.l_2.m() : obj);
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
        // Combines handler code, meta and response with multiplier 31.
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
