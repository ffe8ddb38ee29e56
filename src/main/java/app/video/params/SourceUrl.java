/*
 * Wraps a received URL string as a value. Two instances are equal when their sourceUrl strings are
 * equal, compared null-safely, hashCode follows the same string, and toString prints it as
 * "SourceUrl(sourceUrl=...)".
 */
package app.video.params;

import kotlin.jvm.internal.Intrinsics;

/**
 * 接收到的原始 URL。
 */
public final class SourceUrl {

    /**
     * This field is public and mutable, so changing it while the object is a key in a hash-based
     * collection would break lookups, because equals and hashCode depend on it.
     */
    public String sourceUrl;

    public SourceUrl(String sourceUrl) {
        Intrinsics.checkNotNullParameter(sourceUrl, "sourceUrl");
        this.sourceUrl = sourceUrl;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SourceUrl) {
                SourceUrl other = (SourceUrl) obj;
                if (Intrinsics.areEqual(this.sourceUrl, other.sourceUrl)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String url = this.sourceUrl;
        return url != null ? url.hashCode() : 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SourceUrl(sourceUrl=");
        builder.append(sourceUrl);
        builder.append(")");
        String builderString = builder.toString();
        return builderString;
    }
}
