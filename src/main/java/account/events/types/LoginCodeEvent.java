/*
 * Immutable event pairing a login method with a code string. The constructor rejects null for
 * either one before storing them.
 */
package account.events.types;

import com.milera.account.bean.AccountLoginMethod;

import kotlin.jvm.internal.Intrinsics;

public final class LoginCodeEvent {
    public final AccountLoginMethod loginMethod;
    public final String code;

    public LoginCodeEvent(AccountLoginMethod loginMethod, String code) {
        Intrinsics.checkNotNullParameter(loginMethod, "loginMethod");
        Intrinsics.checkNotNullParameter(code, "code");
        this.loginMethod = loginMethod;
        this.code = code;
    }
}
