package account.model;

import d.l.b.Intrinsics;

/**
 * Immutable pair: both fields are final and set only in the constructor.
 */
public final class AuthCredentials {
    public final String token;
    public final String gyUid;

    public AuthCredentials(String token, String gyUid) {
        Intrinsics.f(token, "token");
        Intrinsics.f(gyUid, "gyUid");
        this.token = token;
        this.gyUid = gyUid;
    }
}
