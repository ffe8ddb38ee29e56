/*
 * Joins two non-null strings by plain concatenation and inserts no separator, so "host" and
 * "/push" give "host/push".
 */
package app.im.net;

import kotlin.jvm.internal.Intrinsics;

public final class UrlJoiner {

    public static final String join(String prefix, String concat) {
        Intrinsics.checkNotNullParameter(prefix, "prefix");
        Intrinsics.checkNotNullParameter(concat, "concat");
        return prefix + concat;
    }
}
