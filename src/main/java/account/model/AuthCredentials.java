/*
 * Immutable holder of a token and a gyUid, each rejected at construction if null, so both fields
 * are always non-null.
 */
package account.model;

import kotlin.jvm.internal.Intrinsics;

public final class AuthCredentials {
    public final String token;
    public final String gyUid;

    public AuthCredentials(String token, String gyUid) {
        Intrinsics.checkNotNullParameter(token, "token");
        Intrinsics.checkNotNullParameter(gyUid, "gyUid");
        this.token = token;
        this.gyUid = gyUid;
    }
}
