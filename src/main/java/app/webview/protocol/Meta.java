/*
 * Immutable metadata block of a reply to the page, serialized by Gson under the names code,
 * message, params, appVersion and webviewVersion. Its constructor takes a mask whose bits replace
 * chosen arguments with defaults. equals, hashCode and toString compare, hash and print all five
 * fields.
 */
package app.webview.protocol;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Meta {
    @SerializedName("code")
    private final int code;

    @SerializedName("message")
    private final String message;

    @SerializedName("params")
    private final Object params;

    @SerializedName("appVersion")
    private final String appVersion;

    @SerializedName("webviewVersion")
    private final String webViewVersion;

    /**
     * Takes every default: code 0, message "", params null, the app version from AppConfig and the
     * fixed web view version string.
     */
    public Meta() {
        this(0, null, null, null, null, 31);
    }

    /**
     * Bits 1, 2, 4, 8 and 16 replace code, message, params, appVersion and webViewVersion with
     * their defaults. For example, mask 24 = 8 + 16 keeps the given code, message and params and
     * fills in only the two versions.
     */
    public Meta(int code, String message, Object params, String appVersion, String webViewVersion, int mask) {
        // The parameters are reassigned in place, so each field is set once from its resolved
        // value.
        code = (mask & 1) != 0 ? 0 : code;
        message = (mask & 2) != 0 ? "" : message;
        params = (mask & 4) != 0 ? null : params;
        String resolvedAppVersion;
        if ((mask & 8) != 0) {
            resolvedAppVersion = AppConfig.appVersion;
        } else {
            resolvedAppVersion = appVersion;
        }
        webViewVersion = (mask & 16) != 0 ? "4.9.9" : webViewVersion;
        this.code = code;
        this.message = message;
        this.params = params;
        this.appVersion = resolvedAppVersion;
        this.webViewVersion = webViewVersion;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Meta)) {
            return false;
        }
        Meta protocolMeta = (Meta) obj;
        if (this.code != protocolMeta.code) {
            return false;
        }
        if (!Intrinsics.areEqual(this.message, protocolMeta.message)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.params, protocolMeta.params)) {
            return false;
        }
        return !Intrinsics.areEqual(this.appVersion, protocolMeta.appVersion) ? false : Intrinsics.areEqual(this.webViewVersion, protocolMeta.webViewVersion);
    }

    @Override
    public int hashCode() {
        // A standard 31-multiplier chain over the five fields in declaration order; a null message
        // or params contributes 0.
        int hashCode = Integer.hashCode(this.code) * 31;
        String message = this.message;
        int hashCode2 = (hashCode + (message == null ? 0 : message.hashCode())) * 31;
        Object params = this.params;
        int hashCode3 = (hashCode2 + (params != null ? params.hashCode() : 0)) * 31;
        int hashCode4 = (this.appVersion.hashCode() + hashCode3) * 31;
        return this.webViewVersion.hashCode() + hashCode4;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Meta(code=");
        builder.append(this.code);
        builder.append(", message=");
        builder.append(this.message);
        builder.append(", params=");
        builder.append(this.params);
        builder.append(", appVersion=");
        builder.append(this.appVersion);
        builder.append(", webViewVersion=");
        builder.append(this.webViewVersion);
        builder.append(')');
        return builder.toString();
    }
}
